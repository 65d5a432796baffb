/*
 * Turns raw touch events on a view into three gestures: a long press that starts a drag, a single
 * tap and a double tap. A down event schedules the drag start after the platform long-press
 * timeout, and moving past the touch slop before then cancels it. Once dragging, each move is
 * passed to the drag listener until release or cancel. A release without movement holds the single
 * click back for 200 ms so that a second release inside that window can replace it with a double
 * click. Both delayed actions run on the main-thread handler, and the fields carry state between
 * the events of one gesture and from one release to the next.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.multitrack.base.ModuleCommon;

public final class TrackTouchHelper implements View.OnTouchListener {

    private final int touchSlop;
    private final Handler handler;
    private final long longPressTimeout;
    private final Runnable dragStarter;
    private final Runnable singleClickRunnable;

    private float lastRawX;
    private float lastRawY;
    private long pressTime;
    private long lastReleaseTime;
    private boolean moved;
    private boolean dragging;
    private final TrackDragListener dragListener;
    private final Function0 clickListener;
    private final Function0 doubleClickListener;

    public TrackTouchHelper(TrackDragListener dragListener, Function0 clickListener, Function0 doubleClickListener) {
        this.dragListener = dragListener;
        this.clickListener = clickListener;
        this.doubleClickListener = doubleClickListener;
        ViewConfiguration conf = ViewConfiguration.get(ModuleCommon.INSTANCE.getApplication());
        touchSlop = conf.getScaledTouchSlop();
        handler = new Handler(Looper.getMainLooper());
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // This fires only if no up, cancel or slop-exceeding move removed it first.
        dragStarter = new Runnable() {
            @Override
            public void run() {
                dragging = true;
                dragListener.beginDrag();
            }
        };
        singleClickRunnable = new Runnable() {
            @Override
            public void run() {
                clickListener.invoke();
            }
        };
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                pressTime = System.currentTimeMillis();
                handler.postDelayed(dragStarter, longPressTimeout);
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - lastRawX;
                float dy = event.getRawY() - lastRawY;
                if (dragging) {
                    dragListener.drag(event.getRawX(), event.getRawY(), dx, dy);
                }
                // The distance is measured from the previous event, not from the down point, so
                // many small steps that each stay under the slop never set moved. Squares are
                // compared to avoid a root: with a slop of 8, a step of dx 6, dy 6 gives 72, which
                // is at least 64, so it counts.
                if (!moved && touchSlop * touchSlop <= dx * dx + dy * dy) {
                    handler.removeCallbacks(dragStarter);
                    moved = true;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
            }
            break;
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    dragListener.endDrag();
                    dragging = false;
                } else if (!moved) {
                    handler.removeCallbacks(dragStarter);
                    // A release under 200 ms after the previous one cancels the pending single
                    // click and fires a double click instead. Otherwise the click is delayed 200
                    // ms so that a quick second tap can still cancel it.
                    if (System.currentTimeMillis() - lastReleaseTime < 200) {
                        // double click
                        handler.removeCallbacks(singleClickRunnable);
                        doubleClickListener.invoke();
                    } else {
                        // single click
                        handler.postDelayed(singleClickRunnable, 200);
                    }
                }
                // This is recorded on every release, including after a drag or a move, so a tap
                // within 200 ms of such a release also counts as a double click.
                lastReleaseTime = System.currentTimeMillis();
                moved = false;
            }
            break;
            // Cancel ends an active drag but never fires a click. The pending drag start is
            // removed only if a slop move has not already removed it.
            case MotionEvent.ACTION_CANCEL: {
                if (dragging) {
                    dragListener.endDrag();
                    dragging = false;
                }
                if (moved) {
                    moved = false;
                } else {
                    handler.removeCallbacks(dragStarter);
                }
            }
        }
        // Returning true for every event keeps the view receiving the rest of the gesture after
        // the down event.
        return true;
    }
}
