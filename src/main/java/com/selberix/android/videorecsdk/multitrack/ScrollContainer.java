/*
 * Turns touches on this layout into scroll, fling and click actions, and sends the scrolls to
 * every child that is an EditScroller so those children move together. onInterceptTouchEvent
 * records the down point and takes over the gesture once movement passes the touch slop or a
 * second pointer appears. onTouchEvent then turns each move into a scroll delta, and turns the
 * release into a fling, or into a click if the slop was never passed. Both handlers share
 * touchState, scrollDimen and the down and last coordinates, and only onInterceptTouchEvent sets
 * the down point. Gestures with two or more pointers go to the optional ScaleGestureDetector.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.selberix.android.videorecsdk.common.constraint.ConstraintLayout;
import com.selberix.android.videorecsdk.editor.R;

import java.util.HashMap;

public final class ScrollContainer extends ConstraintLayout implements ScrollHandler {
    /**
     * Distance in pixels a finger must travel before a gesture counts as a scroll. It is compared
     * per axis in one-dimension mode and as a squared distance otherwise.
     */
    private final int touchSlop;

    /**
     * True while the latest intercepted event had two or more pointers; such events are
     * intercepted for scaling.
     */
    private boolean multiTouch;

    /**
     * Fling speeds in pixels per second below this are dropped to 0 by clampFlingVelocity.
     */
    private final float minFlingVelocity;

    /**
     * Upper bound for fling speed, used both as the velocity tracker's cap and in
     * clampFlingVelocity.
     */
    private final float maxFlingVelocity;

    /**
     * REST until movement passes the slop, then SCROLLING until the gesture ends with up or
     * cancel.
     */
    private TouchState touchState;

    /**
     * Down point of the current gesture, set only by onInterceptTouchEvent on ACTION_DOWN. Slop
     * checks measure from here, and it is passed as the start point of each drag scroll.
     */
    private float downX;

    private float downY;

    /**
     * Position of the previous event, so each drag scroll uses only the movement since then.
     */
    private float lastX;

    private float lastY;

    /**
     * When true, a gesture is locked to whichever axis first passes the slop.
     */
    private boolean scrollOneDimen;

    /**
     * When true, the vertical drag delta and the vertical fling velocity are forced to 0.
     */
    private boolean verticalScrollDisabled;

    /**
     * True from down until movement passes the slop; on up it selects a click instead of a fling.
     */
    private boolean clickPending;

    private HashMap extraParams;

    private final ViewConfiguration viewConfig;

    /**
     * Obtained on the first single-pointer touch event, then recycled and nulled when the gesture
     * ends or a child disallows interception.
     */
    private VelocityTracker velocityTracker;

    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Axis chosen for the current one-dimension gesture, reset to NULL at up and cancel.
     */
    private ScrollDimen scrollDimen;

    public ScrollContainer(Context context) {
        this(context, (AttributeSet) null);
    }

    public ScrollContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.viewConfig = ViewConfiguration.get(context);
        this.touchSlop = viewConfig.getScaledTouchSlop();
        this.minFlingVelocity = (float) viewConfig.getScaledMinimumFlingVelocity();
        this.maxFlingVelocity = (float) viewConfig.getScaledMaximumFlingVelocity();
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollContainer);
            // Defaults to false, so without the attribute gestures scroll on both axes.
            this.scrollOneDimen = typedArray.getBoolean(R.styleable.ScrollContainer_scrollOneDimenInTerm, false);
            typedArray.recycle();
        }
        this.setFocusable(true);
        // FOCUS_AFTER_DESCENDANTS
        this.setDescendantFocusability(262144);
        // A ViewGroup skips its own onDraw unless this is cleared.
        this.setWillNotDraw(false);
        // A new container starts with no gesture and no locked axis.
        this.touchState = TouchState.REST;
        this.scrollDimen = ScrollDimen.NULL;
    }

    // Velocities below the minimum become 0, those above the maximum are capped
    private final float clampFlingVelocity(float velocity) {
        // With a minimum of 50 and a maximum of 8000, -30 gives 0, 4000 stays 4000, and -9000
        // gives -8000, since the sign is kept when capping.
        if (Math.abs(velocity) < this.minFlingVelocity) {
            return 0.0F;
        } else {
            return Math.abs(velocity) > this.maxFlingVelocity ? (velocity > 0.0F ? this.maxFlingVelocity : -this.maxFlingVelocity) : velocity;
        }
    }

    /**
     * Callers pass velocities that are already clamped and negated into scroll direction. They are
     * truncated to whole pixels per second here.
     */
    private final void flingChildren(float velocityX, float velocityY) {
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.fling((int) velocityX, (int) velocityY);
            }
        }

    }

    /**
     * Called on a new down so that a running fling does not move content away from the finger.
     */
    private final void stopFlingChildren() {
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.stopFling();
                editScroller.stopFling();
            }
        }

    }

    @Override
    public void assignMaxScrollX(int maxScrollX) {
        int i = 0;
        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.assignMaxScrollX(maxScrollX);
            }
        }
    }

    /**
     * Read on each later move and release; the current scroll position is not changed.
     */
    public final void disableVerticallyScroll(boolean disable) {
        this.verticalScrollDisabled = disable;
    }

    public final ScaleGestureDetector getScaleGestureDetector() {
        return this.scaleGestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event != null) {
            // Recomputed on every event, so a lifted second pointer restores normal handling.
            this.multiTouch = event.getPointerCount() >= 2;
            // The second pointer's down is handed to the scale detector here because interception
            // starts with this event, and onTouchEvent only sees the ones after it.
            if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                ScaleGestureDetector detector = this.scaleGestureDetector;
                if (detector != null) {
                    detector.onTouchEvent(this, event);
                }

                return true;
            }

            // All further multi-pointer events are kept for this view, so children never see a
            // pinch.
            if (this.multiTouch) {
                return true;
            }

            // Once scrolling, moves go straight to onTouchEvent without checking the slop again.
            if (event.getAction() == MotionEvent.ACTION_MOVE && this.touchState == TouchState.SCROLLING) {
                return true;
            }

            if (super.onInterceptTouchEvent(event)) {
                return true;
            }
            // Multi-pointer events have already returned above, so only single-pointer actions
            // reach these cases.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    // A new touch stops running flings so the content stays under the finger.
                    this.stopFlingChildren();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaX = event.getX() - this.downX;
                    float deltaY = event.getY() - this.downY;
                    // With a slop of 8, a move of dx 10 and dy -6 locks HORIZONTAL, while dx 5 and
                    // dy 7 stays below the slop. Equal travel on both axes picks horizontal.
                    if (this.scrollOneDimen) {
                        if (Math.abs(deltaX) >= Math.abs(deltaY) && (float) this.touchSlop <= Math.abs(deltaX)) {
                            this.touchState = TouchState.SCROLLING;
                            this.scrollDimen = ScrollDimen.HORIZONTAL;
                        } else if (Math.abs(deltaY) > Math.abs(deltaX) && (float) this.touchSlop <= Math.abs(deltaY)) {
                            this.touchState = TouchState.SCROLLING;
                            this.scrollDimen = ScrollDimen.VERTICAL;
                        }
                    } else if ((float) (this.touchSlop * this.touchSlop) <= deltaX * deltaX + deltaY * deltaY) {
                        this.touchState = TouchState.SCROLLING;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    this.touchState = TouchState.REST;
                    break;
            }
            // Returning true takes the gesture from the touched child, which receives a cancel,
            // and later events come to onTouchEvent.
            return this.touchState == TouchState.SCROLLING;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "Recycle"})
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event != null) {
            // Multi-pointer events only feed the scale detector and never scroll or track
            // velocity.
            if (event.getPointerCount() >= 2) {
                ScaleGestureDetector detector = this.scaleGestureDetector;
                if (detector != null) {
                    detector.onTouchEvent(this, event);
                }
                return true;
            }
            // One tracker lives across all events of a gesture, so the release velocity covers the
            // whole drag.
            VelocityTracker tracker = this.velocityTracker;
            if (tracker == null) {
                tracker = VelocityTracker.obtain();
            }
            VelocityTracker activeTracker = tracker;
            activeTracker.addMovement(event);
            if (this.velocityTracker == null) {
                this.velocityTracker = activeTracker;
            }
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A click is assumed until movement passes the slop. downX and downY are not
                    // set here; they come from onInterceptTouchEvent.
                    this.clickPending = true;
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap that never passed the slop ends as a click, and no fling is started.
                    if (this.clickPending) {
                        this.clickPending = false;
                        this.performClick();
                    } else {
                        float velocityX = 0.0F;
                        float velocityY = 0.0F;
                        // Velocity in pixels per second, capped by the tracker at
                        // maxFlingVelocity.
                        activeTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                        // In one-dimension mode only the locked axis flings, and with no axis
                        // locked nothing flings. Velocities are negated because content scrolls
                        // against the finger: a finger moving right at 3000 gives a fling of
                        // -3000.
                        if (this.scrollOneDimen) {
                            switch (this.scrollDimen) {
                                case HORIZONTAL:
                                    velocityX = -this.clampFlingVelocity(activeTracker.getXVelocity());
                                    velocityY = 0.0F;
                                    break;
                                case VERTICAL:
                                    velocityY = -this.clampFlingVelocity(activeTracker.getYVelocity());
                                    velocityX = 0.0F;
                                    break;
                                case NULL:
                                    velocityX = 0.0F;
                                    velocityY = 0.0F;
                                    break;
                            }
                        } else {
                            velocityX = -this.clampFlingVelocity(activeTracker.getXVelocity());
                            velocityY = -this.clampFlingVelocity(activeTracker.getYVelocity());
                        }
                        if (this.verticalScrollDisabled) {
                            velocityY = 0.0F;
                        }
                        // The fling is skipped when both axes were clamped to 0, as after a slow
                        // release.
                        if (velocityX != 0.0F || velocityY != 0.0F) {
                            this.flingChildren(velocityX, velocityY);
                        }
                    }
                    // Every release ends the gesture: the tracker is recycled and the state is
                    // reset for the next down.
                    activeTracker.recycle();
                    this.velocityTracker = null;
                    this.touchState = TouchState.REST;
                    this.scrollDimen = ScrollDimen.NULL;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once scrolling, any click is cancelled and each move scrolls by lastX - x. A
                    // finger going from 100 to 92 gives deltaX 8, moving content left along with
                    // it.
                    if (this.touchState == TouchState.SCROLLING) {
                        this.clickPending = false;
                        float fromDownX;
                        if (this.scrollOneDimen) {
                            switch (this.scrollDimen) {
                                case HORIZONTAL:
                                    deltaX = this.lastX - event.getX();
                                    deltaY = 0.0F;
                                    break;
                                case VERTICAL:
                                    deltaX = 0.0F;
                                    deltaY = this.lastY - event.getY();
                                    break;
                                case NULL:
                                    // Pick the dimension from the total movement since the down event
                                    fromDownX = this.downX - event.getX();
                                    deltaY = this.downY - event.getY();
                                    // No movement since down scrolls nothing and leaves the axis
                                    // unset.
                                    if (fromDownX == 0.0F && deltaY == 0.0F) {
                                        deltaX = 0.0F;
                                    } else if (Math.abs(fromDownX) >= Math.abs(deltaY)) {
                                        this.scrollDimen = ScrollDimen.HORIZONTAL;
                                        deltaX = fromDownX;
                                        deltaY = 0.0F;
                                    } else {
                                        this.scrollDimen = ScrollDimen.VERTICAL;
                                        deltaX = 0.0F;
                                    }
                            }
                        } else {
                            deltaX = this.lastX - event.getX();
                            deltaY = this.lastY - event.getY();
                        }
                        // The down point is passed as the start of the drag with isDragged true.
                        // Disabling vertical scroll zeroes only dy, so horizontal movement still
                        // applies.
                        this.scrollBy((int) this.downX, (int) this.downY, (int) deltaX, this.verticalScrollDisabled ? 0 : (int) deltaY, true, false, false);
                    } else {
                        // Below the slop, the same checks as in onInterceptTouchEvent decide
                        // whether this move starts scrolling. The scrolling itself begins with the
                        // next move.
                        deltaX = event.getX() - this.downX;
                        deltaY = event.getY() - this.downY;
                        if (this.scrollOneDimen) {
                            if (Math.abs(deltaX) >= Math.abs(deltaY) && (float) this.touchSlop <= Math.abs(deltaX)) {
                                this.touchState = TouchState.SCROLLING;
                                this.scrollDimen = ScrollDimen.HORIZONTAL;
                            } else if (Math.abs(deltaY) > Math.abs(deltaX) && (float) this.touchSlop <= Math.abs(deltaY)) {
                                this.touchState = TouchState.SCROLLING;
                                this.scrollDimen = ScrollDimen.VERTICAL;
                            }
                        } else if ((float) (this.touchSlop * this.touchSlop) <= deltaX * deltaX + deltaY * deltaY) {
                            this.touchState = TouchState.SCROLLING;
                        }
                        // Still inside the slop, so the gesture can end as a click.
                        if (this.touchState != TouchState.SCROLLING) {
                            this.clickPending = true;
                        }
                    }
                    // Updated on every move, scrolling or not, so the first scroll delta counts
                    // only from the previous event.
                    this.lastX = event.getX();
                    this.lastY = event.getY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture neither clicks nor flings.
                    this.clickPending = false;
                    activeTracker.recycle();
                    this.velocityTracker = null;
                    this.touchState = TouchState.REST;
                    this.scrollDimen = ScrollDimen.NULL;
                    break;
            }
            // All single-pointer events are consumed, so the whole gesture keeps coming here.
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child claims the gesture, the velocity samples gathered so far are dropped, and
        // onTouchEvent obtains a fresh tracker on its next event.
        if (disallowIntercept && this.velocityTracker != null) {
            VelocityTracker tracker = this.velocityTracker;
            if (tracker != null) {
                tracker.recycle();
            }

            this.velocityTracker = null;
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        this.scrollBy(dx, dy, false);
    }

    @Override
    public void scrollBy(int startX, int startY, int dx, int dy, boolean isDragged, boolean slide, boolean touchDown) {
        int i = 0;
        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.scrollBy(startX, startY, dx, dy, isDragged, slide, touchDown);
            }
        }
    }

    /**
     * Uses (0,0) as the start point, with no slide or touch-down flags.
     */
    public final void scrollBy(int dx, int dy, boolean isDragged) {
        this.scrollBy(0, 0, dx, dy, isDragged, false, false);
    }

    /**
     * Read on every move and release, so changing it mid-gesture changes how the rest of that
     * gesture scrolls.
     */
    public final void scrollOneDimenInTerm(boolean oneDimen) {
        this.scrollOneDimen = oneDimen;
    }

    @Override
    public void scrollTo(int x, int y) {
        this.scrollTo(x, y, false);
    }

    /**
     * Moves every EditScroller child to the same absolute position.
     */
    public final void scrollTo(int x, int y, boolean isDragged) {
        int i = 0;
        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.scrollTo(x, y, isDragged, false, false);
            }
        }
    }

    /**
     * Changes only x; each child keeps its own current scrollY.
     */
    public final void scrollToHorizontally(int x) {
        int i = 0;
        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.scrollTo(x, editScroller.getScrollY(), false, false, false);
            }
        }
    }

    /**
     * May be null. Multi-pointer gestures are then still intercepted and consumed, but nothing
     * scales.
     */
    public final void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.scaleGestureDetector = scaleGestureDetector;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return true;
    }

    @Override
    public void smoothScrollBy(int dx, int dy, boolean updateEdge) {
        int i = 0;

        for (int count = this.getChildCount(); i < count; ++i) {
            View child = this.getChildAt(i);
            EditScroller editScroller = child instanceof EditScroller ? (EditScroller) child : null;
            if (editScroller != null) {
                editScroller.smoothScrollBy(dx, dy, updateEdge);
            }
        }

    }
}
