/*
 * Reports press-and-hold gestures on an image. A touch down posts a runnable that marks the view
 * pressed, scales it up and calls hold(). The matching up or cancel then calls release() with
 * whether the hold was shorter than minTime, or, if the runnable has not run yet, just removes it.
 * The pressed flag and the down timestamp are shared by the runnable and onTouchEvent.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class HoldImageView extends ImageView {
    /**
     * Default minimum hold in milliseconds, which setMinTime can override for each view.
     */
    public static final long HOLD_MIN_TIME = 1000L;
    public static final long HOLD_ANIM_DURATION = 200L;

    public interface onHoldListener {
        void hold();
        void release(boolean invalid);
    }

    public HoldImageView(Context context) {
        this(context, null);
    }

    public HoldImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoldImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private onHoldListener mListener;

    public final void setCallback(onHoldListener listener) {
        mListener = listener;
    }

    private long minTime = HOLD_MIN_TIME;

    public final void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    /**
     * Grows to 1.2 times its size on press and shrinks back to 1 on release over
     * HOLD_ANIM_DURATION, while keeping the normal pressed state.
     */
    @Override
    public void setPressed(boolean pressed) {
        if(pressed) {
            this.animate().scaleX(1.2f).scaleY(1.2f).setDuration(HOLD_ANIM_DURATION).start();
        } else {
            this.animate().scaleX(1f).scaleY(1f).setDuration(HOLD_ANIM_DURATION).start();
        }
        super.setPressed(pressed);
    }

    private boolean pressed;
    private long time;

    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            pressed = true;
            setPressed(true);
            if (mListener != null) {
                mListener.hold();
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.onTouchEvent(event);
        }
        // A disabled view returns false, so the gesture is not consumed and no hold starts.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // post adds no delay, so hold() fires as soon as the queued runnable runs after
                // this event.
                post(mRunnable);
                Log.d("HoldImageView", "ACTION_DOWN");
                time = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                Log.d("HoldImageView", "ACTION_UP");
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // If pressed is still false the runnable has not run, so the pending one is
                // removed and no callback fires.
                if (pressed) {
                    setPressed(false);
                    pressed = false;

                    // a hold shorter than minTime does not count
                    boolean invalid = System.currentTimeMillis() - time < this.minTime;
                    // With minTime 1000, lifting 600 ms after down gives 600 < 1000, so invalid is
                    // true.
                    Log.d("HoldImageView", "invalid" + invalid);
                    if (mListener != null) {
                        mListener.release(invalid);
                        Log.d("HoldImageView", "release");
                    }
                } else {
                    removeCallbacks(mRunnable);
                }
        }
        // Returns true for every action while enabled so the rest of the gesture keeps arriving;
        // other actions such as moves change nothing.
        return true;
    }

}
