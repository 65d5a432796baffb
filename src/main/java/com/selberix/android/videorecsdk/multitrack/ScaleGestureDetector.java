/*
 * Turns the distance between the first two pointers into begin, scale and end callbacks. A second
 * finger starts a gesture only if onScaleBegin returns true. Each move updates the current span,
 * but the reference span advances only when onScale returns true, so rejected steps add up into
 * the next factor. Lifting any pointer, or a cancel, ends the gesture.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.view.MotionEvent;
import android.view.View;

/**
 * Two-finger pinch detector for the timeline. The scale factor is the ratio of the current finger
 * span to the span of the last accepted step.
 */
public final class ScaleGestureDetector {

    public interface OnScaleGestureListener {
        boolean onScale(View view, ScaleGestureDetector detector);

        boolean onScaleBegin(View view, ScaleGestureDetector detector);

        void onScaleEnd(View view, ScaleGestureDetector detector);
    }

    private final OnScaleGestureListener listener;
    private boolean inProgress;
    private float prevSpan;
    private float currSpan;

    public ScaleGestureDetector(OnScaleGestureListener listener) {
        this.listener = listener;
    }

    public float getScaleFactor() {
        // Example: a reference span of 200 px and a current span of 300 px give 1.5; a zero
        // reference gives 1.
        return prevSpan > 0 ? currSpan / prevSpan : 1.0f;
    }

    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() >= 2 && !inProgress) {
                    // Both spans start equal, so a factor read right after begin is 1.
                    prevSpan = currSpan = span(event);
                    inProgress = listener.onScaleBegin(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    currSpan = span(event);
                    if (prevSpan > 0 && listener.onScale(view, this)) {
                        prevSpan = currSpan;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onScaleEnd(view, this);
                }
                break;
            default:
                break;
        }
        // The event is always consumed, even when no gesture is running.
        return true;
    }

    private static float span(MotionEvent event) {
        // Uses pointer indices 0 and 1, so a third finger is ignored.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
