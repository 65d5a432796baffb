package com.aliyun.svideo.editor.effects.control;

/**
 * The editor pages an {@link EffectInfo} comes from.
 */
public enum UIEditorPage {
    FILTER_EFFECT, MV, TRANSITION, CANVAS_IMAGE, CANVAS_RATIO
}
