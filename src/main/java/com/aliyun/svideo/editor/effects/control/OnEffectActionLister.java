package com.aliyun.svideo.editor.effects.control;

/**
 * Told when the user leaves a chooser, applying its picks or not.
 */
public interface OnEffectActionLister {
    void onCancel();

    void onComplete(boolean isApply);
}
