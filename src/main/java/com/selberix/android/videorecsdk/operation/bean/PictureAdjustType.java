package com.selberix.android.videorecsdk.operation.bean;

/**
 * The picture adjustments a video segment can carry.
 */
public enum PictureAdjustType {
    BRIGHTNESS,
    CONTRAST,
    SATURATION,
    SHARP,
    HIGHLIGHT,
    SHADOW,
    COLOR_TEMPERATURE,
    HUE,
    FADE
}
