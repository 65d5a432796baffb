package com.aliyun.svideo.editor.effects.control;

/**
 * Told the effect the user picked, to apply it to the editor.
 */
public interface OnEffectChangeListener {
    void onEffectChange(EffectInfo effectInfo);
}
