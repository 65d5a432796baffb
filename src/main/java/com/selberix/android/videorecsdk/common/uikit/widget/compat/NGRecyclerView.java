/*
 * A RecyclerView that classifies each gesture as horizontal or vertical once it moves past a small
 * threshold, and stops intercepting horizontal ones so child views can scroll sideways. It can
 * also refuse touches that start in its padding, and it remembers the last ItemDecoration added
 * for getItemDecoration. Overscroll is turned off on API 9+, and exceptions in interception are
 * logged, not thrown.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.compat;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class NGRecyclerView extends RecyclerView {
    /**
     * Movement in pixels, on either axis, that must be exceeded before a gesture counts as
     * horizontal or vertical.
     */
    private static final int TOUCH_DIRECTION_THRESHOLD = 10;
    private static final int TOUCH_MODE_INITIAL_STATE = 0;
    private static final int TOUCH_MODE_DOWN = 1;
    /**
     * The mode codes only need to differ from one another; their numeric values are compared for
     * equality only.
     */
    private static final int TOUCH_MODE_HORIZONTAL_SCROLL = 64;
    private static final int TOUCH_MODE_VERTICAL_SCROLL = 32;

    private int mTouchMode = TOUCH_MODE_INITIAL_STATE;
    private float mLastTouchX;
    private float mLastTouchY;

    private ItemDecoration mItemDecoration;
    /**
     * Defaults to true in init, so padding touches are handled normally unless
     * setInterceptPaddingTouch(false) is called.
     */
    private boolean mInterceptPaddingTouch;

    public NGRecyclerView(Context context) {
        super(context);
        init();
    }

    public NGRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mInterceptPaddingTouch = true;
        if (Build.VERSION.SDK_INT >= 9) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            float x = ev.getX();
            float y = ev.getY();
            switch(ev.getAction()) {
                // Each down resets the gesture. The mode is not cleared on up or cancel, so a
                // classification lasts until the next down.
                case MotionEvent.ACTION_DOWN:
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mTouchMode = TOUCH_MODE_DOWN;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Classification happens once per gesture. After the mode leaves DOWN, later
                    // moves do not change it.
                    if (mTouchMode == TOUCH_MODE_DOWN) {
                        int deltaX = (int) (x - mLastTouchX);
                        int deltaY = (int) (y - mLastTouchY);
                        int distanceX = Math.abs(deltaX);
                        int distanceY = Math.abs(deltaY);
                        // Example: from (100, 200) to (115, 204) gives distanceX 15 and distanceY
                        // 4; 15 > 10 and 15 > 4, so the mode becomes horizontal. A tie such as 12
                        // and 12 counts as vertical.
                        if (distanceX > TOUCH_DIRECTION_THRESHOLD
                                || distanceY > TOUCH_DIRECTION_THRESHOLD) {
                            if (distanceX > distanceY) {
                                mTouchMode = TOUCH_MODE_HORIZONTAL_SCROLL;
                            } else {
                                mTouchMode = TOUCH_MODE_VERTICAL_SCROLL;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                default:
                    break;
            }
            // 横向滑动时不拦截，交给子View处理
            if (mTouchMode != TOUCH_MODE_HORIZONTAL_SCROLL) {
                // The down event and vertical moves still reach super, so the RecyclerView tracks
                // its own gesture state and can take over vertical scrolls.
                result = super.onInterceptTouchEvent(ev);
            }
        } catch (Exception e) {
            // On an exception, result keeps its last value and the event is not intercepted unless
            // super had already returned true.
            L.e(e);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Padding filtering applies only when it has been turned off with
        // setInterceptPaddingTouch(false).
        if (!mInterceptPaddingTouch) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A down outside the content box, such as x = 5 with left padding 16, returns
                    // false. The list then gets no further events of that gesture and the touch
                    // can fall to views behind it.
                    if (x < getPaddingLeft() || y < getPaddingTop() ||
                            x > getMeasuredWidth() - getPaddingRight() ||
                            y > getMeasuredHeight() - getPaddingBottom()) {
                        return false;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Nullable
    public ItemDecoration getItemDecoration() {
        return mItemDecoration;
    }

    @Override
    public void addItemDecoration(ItemDecoration decor) {
        // Only the most recent decoration is kept. Adding a second replaces the reference, though
        // both stay on the list.
        mItemDecoration = decor;
        super.addItemDecoration(decor);
    }

    @Override
    public void removeItemDecoration(ItemDecoration decor) {
        super.removeItemDecoration(decor);
        // The stored reference is cleared only when the removed decoration equals it. Removing
        // another one leaves it in place.
        if (mItemDecoration != null && mItemDecoration.equals(decor)) {
            mItemDecoration = null;
        }
    }

    /**
     * Passing false makes touches that start in the padding fall through, as checked in
     * onTouchEvent.
     */
    public void setInterceptPaddingTouch(boolean interceptPaddingTouch) {
        mInterceptPaddingTouch = interceptPaddingTouch;
    }
}
