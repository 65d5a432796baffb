package cn.brivovia.editor.view.seekbar.overlay;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One drag handle of a SeekBarOverlay: wraps the handle view, keeps the time (ms) the handle stands
 * at, and reports horizontal drags in pixels while it is active.
 */
public class SeekBarOverlayHandleView {
    private final View mView;
    private long mDuration;
    private boolean mActive = true;
    private float mLastX;
    private OnPositionChangeListener mPositionChangeListener;

    @SuppressLint("ClickableViewAccessibility")
    public SeekBarOverlayHandleView(View view, long duration) {
        mView = view;
        mDuration = duration;
        if (mView == null) {
            return;
        }
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mActive) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float offset = event.getRawX() - mLastX;
                        mLastX = event.getRawX();
                        if (mPositionChangeListener != null && offset != 0) {
                            mPositionChangeListener.onPositionChanged(offset);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mPositionChangeListener != null) {
                            mPositionChangeListener.onChangeComplete();
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    public View getView() {
        return mView;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Moves the handle's time by the given step in ms (negative moves it left).
     */
    public void changeDuration(long duration) {
        mDuration += duration;
    }

    /**
     * The handle can be dragged and is shown.
     */
    public void active() {
        mActive = true;
        if (mView != null) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The handle is hidden and ignores drags, keeping its place in the layout.
     */
    public void fix() {
        mActive = false;
        if (mView != null) {
            mView.setVisibility(View.INVISIBLE);
        }
    }

    public void setPositionChangeListener(OnPositionChangeListener listener) {
        mPositionChangeListener = listener;
    }

    public interface OnPositionChangeListener {
        /**
         * @param offset horizontal drag step in pixels since the last call
         */
        void onPositionChanged(float offset);

        void onChangeComplete();
    }
}
