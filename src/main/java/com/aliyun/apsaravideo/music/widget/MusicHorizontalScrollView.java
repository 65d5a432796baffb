/*
 * A HorizontalScrollView that reports each scroll step, each touch down, and each lift or cancel
 * of the finger to one listener, leaving the scrolling itself unchanged.
 */
package com.aliyun.apsaravideo.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The scroll over a music wave: tells its listener of each scroll and of the moment the finger
 * lets go.
 */
public class MusicHorizontalScrollView extends HorizontalScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(HorizontalScrollView view, int x, int y, int oldX, int oldY);

        void onScrollStop();

        void onTouchDown();
    }

    private ScrollViewListener mListener;

    public MusicHorizontalScrollView(Context context) {
        super(context);
    }

    public MusicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The superclass runs first, so the view's own scroll handling finishes before the
        // listener hears of the step.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mListener != null) {
            mListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The superclass handles the touch first, and its result is returned unchanged, so the
        // listener calls do not affect scrolling.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onTouchDown();
        }
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
            // This fires when the finger lifts; a fling can keep scrolling afterwards, and those
            // steps still reach onScrollChanged.
            mListener.onScrollStop();
        }
        return handled;
    }
}
