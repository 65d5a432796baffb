/*
 * Gesture listener that drags the bound view by adding each scroll step to its translation.
 */
package com.aliyun.svideo.base.widget.destureviewbinder;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the bound view with the finger's scroll.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View mView;

    ScrollGestureListener(View view) {
        mView = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true claims the gesture at touch-down, so a handler that returns the
        // detector's result keeps receiving the move events that become onScroll.
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The distance is the previous point minus the current one, so it is subtracted. Example:
        // a finger moving 10 px right gives distanceX -10, and the translation grows by 10.
        mView.setTranslationX(mView.getTranslationX() - distanceX);
        mView.setTranslationY(mView.getTranslationY() - distanceY);
        return true;
    }
}
