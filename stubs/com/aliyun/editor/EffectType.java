// Stand-in for the Aliyun short-video SDK: kinds of effects the editor can reset.
package com.aliyun.editor;

public enum EffectType {
    EFFECT_TYPE_MV, EFFECT_TYPE_MIX, EFFECT_TYPE_FILTER, EFFECT_TYPE_ANIMATION_FILTER, EFFECT_TYPE_PASTER, EFFECT_TYPE_TIME
}
