package com.aliyun.svideo.editor.msg.body;

/**
 * Removes the animation filter of the effect index.
 */
public class ClearAnimationFilter {
    private final String mEffectIndex;

    public ClearAnimationFilter(String effectIndex) {
        mEffectIndex = effectIndex;
    }

    public String getEffectIndex() {
        return mEffectIndex;
    }
}
