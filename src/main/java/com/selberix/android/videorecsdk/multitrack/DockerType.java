package com.selberix.android.videorecsdk.multitrack;

/**
 * Bottom docker kinds. DockerManager, AudioActionDocker and NGVideoEditorView switch on ordinal(),
 * so the order of the constants is fixed.
 */
public enum DockerType {
    TOP_LEVEL,
    VIDEO,
    AUDIO,
    AUDIO_MUSIC,
    AUDIO_RECORD,
    AUDIO_SOUND_EFFECT,
    STICKER,
    STICKER_ACTION,
    TEXT,
    TEXT_ACTION,
    VIDEO_EFFECT,
    VIDEO_EFFECT_ACTION,
    FILTER,
    BEAUTY,
    CANVAS,
    CANVAS_RATIO,
    PICTURE_ADJUST,
    VIDEO_PIP,
    VIDEO_PIP_ACTION,
    VIDEO_ANIM
}
