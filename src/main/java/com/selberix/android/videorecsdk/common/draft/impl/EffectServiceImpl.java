/*
 * Provides EffectService with methods that do no work: fetchEffects, checkIfUpdated and
 * downloadAnimation all return null at once, ignore their arguments, and never invoke onSuccess. A
 * caller that waits on that callback receives no result.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.effect.model.Effect;
import com.selberix.android.videorecsdk.common.entity.StateEffect;

import java.util.List;
import java.util.Map;

public class EffectServiceImpl implements EffectService {

    @Override
    public Object fetchEffects(List<String> effectIds, Function0<? super List<StateEffect>> onSuccess) {
        return null;
    }

    @Override
    public Object checkIfUpdated(List<String> effectIds, Function0<? super Map<String, String>> onSuccess) {
        return null;
    }

    @Override
    public Object downloadAnimation(int currentTab, int theme, String dir, Function0<? super Effect> onSuccess) {
        return null;
    }
}
