package com.aliyun.svideo.editor.msg.body;

import com.aliyun.svideo.editor.effects.control.EffectInfo;

/**
 * An animation filter picked (pressed) in the effect list.
 */
public class ClickAnimationFilter {
    private final EffectInfo mEffectInfo;

    public ClickAnimationFilter(EffectInfo effectInfo) {
        mEffectInfo = effectInfo;
    }

    public EffectInfo getEffectInfo() {
        return mEffectInfo;
    }
}
