/*
 * Scroll operations that ScrollContainer implements by forwarding each call to its EditScroller
 * children.
 */
package com.selberix.android.videorecsdk.multitrack;

public interface ScrollHandler {
    void assignMaxScrollX(int maxScrollX);

    void scrollBy(int startX, int startY, int dx, int dy, boolean isDragged, boolean slide, boolean touchDown);

    void smoothScrollBy(int dx, int dy, boolean updateEdge);
}
