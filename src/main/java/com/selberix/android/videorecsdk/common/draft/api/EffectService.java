/*
 * fetchEffects and checkIfUpdated both take a list of effect id strings, and downloadAnimation
 * takes two ints and a directory path; each also takes a typed callback and returns Object.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.effect.model.Effect;
import com.selberix.android.videorecsdk.common.entity.StateEffect;

import java.util.List;
import java.util.Map;

/**
 * Fetches effect resources for the draft.
 */
public interface EffectService {

    Object fetchEffects(List<String> effectIds, Function0<? super List<StateEffect>> onSuccess);

    Object checkIfUpdated(List<String> effectIds, Function0<? super Map<String, String>> onSuccess);

    Object downloadAnimation(int currentTab, int theme, String dir, Function0<? super Effect> onSuccess);
}
