/*
 * Turns horizontal touch drags into three callbacks: press with the local x, each move with the
 * raw-x change since the last event and the current raw x, and release with the total raw distance
 * since the press. The group intercepts every touch, so its children never receive touch events. A
 * press at raw 100, moves to 130 and then 125, and a release at 125 report deltas 30 and -5, then
 * a distance of 25.
 */
package com.selberix.android.videorecsdk.video.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.selberix.android.videorecsdk.common.Function;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;

public class MoveViewGroup extends RelativeLayout {

    public static final String TAG = "MoveViewGroup";

    public MoveViewGroup(Context context) {
        this(context, null);
    }

    public MoveViewGroup(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public MoveViewGroup(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    private float rawDownX;
    private float downX;
    private float lastRawX;
    private float rawUpX;

    private Function2<? super Float, ? super Float, String> onMoveListener;

    private Function1<? super Float, String> onMoveDownListener;
    private Function1<? super Float, String> onMoveUpListener;

    /**
     * Intercepting every event sends all gestures to this group's onTouchEvent instead of its
     * children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * When false, onTouchEvent returns false without consuming the event, so the rest of that
     * gesture is not delivered here.
     */
    private boolean isTouchAble = true;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!this.isTouchAble) {
            return false;
        }
        Integer action = null;
        if (motionEvent != null) {
            action = Integer.valueOf(motionEvent.getAction());
        }
        // Cancel and actions other than down, move and up are ignored.
        if (action != null && action.intValue() == MotionEvent.ACTION_DOWN) {
            this.rawDownX = motionEvent.getRawX();
            this.downX = motionEvent.getX();
            this.lastRawX = motionEvent.getRawX();
            if (onMoveDownListener != null) {
                float x = downX;
                onMoveDownListener.invoke(x);
            }
        } else if (action != null && action.intValue() == MotionEvent.ACTION_MOVE) {
            if (onMoveListener != null) {
                // The difference from the previous event, not from the press, so the listener
                // receives step-by-step movement.
                float deltaX = motionEvent.getRawX() - this.lastRawX;
                float rawX = motionEvent.getRawX();
                onMoveListener.invoke(deltaX, rawX);
            }
            // Updated even with no listener, so the first delta after a listener is attached
            // starts from the latest position.
            this.lastRawX = motionEvent.getRawX();
        } else if (action != null && action.intValue() == MotionEvent.ACTION_UP) {
            this.rawUpX = motionEvent.getRawX();
            if (onMoveUpListener != null) {
                // Measured against rawDownX, which setRawDownX can overwrite before the release
                // arrives.
                float distance = rawUpX - rawDownX;
                onMoveUpListener.invoke(distance);
            }
        }
        return true;
    }

    public final Function getOnMoveDownListener() {
        return onMoveDownListener;
    }

    public final Function2 getOnMoveListener() {
        return onMoveListener;
    }

    public final Function getOnMoveUpListener() {
        return onMoveUpListener;
    }

    public final float getRawDownX() {
        return this.rawDownX;
    }

    public final float getRawUpX() {
        return this.rawUpX;
    }

    public final boolean isTouchAble() {
        return this.isTouchAble;
    }

    public final void setOnMoveDownListener(Function1 value) {
        this.onMoveDownListener = value;
    }

    public final void setOnMoveListener(Function2 value) {
        this.onMoveListener = value;
    }

    public final void setOnMoveUpListener(Function1 value) {
        this.onMoveUpListener = value;
    }

    public final void setRawDownX(float downX) {
        this.rawDownX = downX;
    }

    public final void setRawUpX(float rawUpX) {
        this.rawUpX = rawUpX;
    }

    public final void setTouchAble(boolean touchAble) {
        this.isTouchAble = touchAble;
    }
}
