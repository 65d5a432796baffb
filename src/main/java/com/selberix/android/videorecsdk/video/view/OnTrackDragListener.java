/*
 * Drag callbacks: begin at a point, move with up and down flags, then end.
 */
package com.selberix.android.videorecsdk.video.view;

public interface OnTrackDragListener {
    void beginDrag(float x, float y);
    void drag(float x, float y ,boolean up ,boolean down);
    void endDrag();
}
