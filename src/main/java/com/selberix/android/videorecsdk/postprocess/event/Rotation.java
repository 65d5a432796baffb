package com.selberix.android.videorecsdk.postprocess.event;

/**
 * Rotation of a texture's coordinates.
 */
public enum Rotation {
    NORMAL
}
