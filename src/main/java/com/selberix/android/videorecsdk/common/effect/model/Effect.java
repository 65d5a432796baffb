package com.selberix.android.videorecsdk.common.effect.model;

/**
 * An effect resource as EffectService hands it to its callers.
 */
public class Effect {
}
