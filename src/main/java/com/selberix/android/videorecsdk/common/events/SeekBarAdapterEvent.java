/*
 * Carries a position plus head and foot click flags in public mutable fields.
 */
package com.selberix.android.videorecsdk.common.events;

public class SeekBarAdapterEvent {
    public int position;
    public boolean isFootClick;
    public boolean isHeadClick;

    /**
     * Takes isHeadClick before isFootClick.
     */
    public SeekBarAdapterEvent(int position,boolean isHeadClick, boolean isFootClick) {
        this.position = position;
        this.isFootClick = isFootClick;
        this.isHeadClick = isHeadClick;
    }
}
