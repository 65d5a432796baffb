package com.selberix.android.videorecsdk.multitrack;

/**
 * Horizontal side of a drag or trim. NULL means no side.
 */
public enum HorizontallyState {
    LEFT,
    RIGHT,
    NULL
}
