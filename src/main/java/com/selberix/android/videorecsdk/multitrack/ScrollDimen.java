/*
 * Axis a one-dimension gesture is locked to; NULL means none is chosen yet.
 */
package com.selberix.android.videorecsdk.multitrack;

public enum ScrollDimen {
    VERTICAL,
    HORIZONTAL,
    NULL
}
