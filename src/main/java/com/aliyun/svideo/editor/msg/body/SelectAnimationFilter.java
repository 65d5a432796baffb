package com.aliyun.svideo.editor.msg.body;

/**
 * An animation filter on the timeline was selected, to show its menu.
 */
public class SelectAnimationFilter {
    private String effectIndex;
    private String effectName;

    public String getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(String effectIndex) {
        this.effectIndex = effectIndex;
    }

    public String getEffectName() {
        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }
}
