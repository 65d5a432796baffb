/*
 * Receives the start, each movement and the end of a track drag.
 */
package com.selberix.android.videorecsdk.multitrack;

public interface TrackDragListener {
    void beginDrag();

    void drag(float x, float y, float relativeX, float relativeY);

    void endDrag();
}
