/*
 * Moves its children with the view's own scroll offset. Drags enter through scrollBy and scrollTo.
 * Animated moves come from smoothScrollBy and fling, which drive an OverScroller that
 * computeScroll steps on each frame. Every path clamps the offset and calls onScrolled only when
 * it really changed. The flinging flag, shared by fling, stopFling and computeScroll, lets a fling
 * end be reported once, whether the fling stops by itself or is stopped.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;

/**
 * Base of the timeline rows that ScrollContainer moves together. Scroll positions are clamped to
 * [0, max]; the horizontal max is the larger of the content's own max and the one assigned by the
 * container. Drags report to the scroll change listener; a fling reports its end position to the
 * fling listener.
 */
public abstract class EditScroller extends ViewGroup implements ScrollHandler {

    /**
     * Holds the animation state for both smoothScrollBy and fling; computeScroll reads it on each
     * frame.
     */
    private final OverScroller scroller;
    /**
     * Set by fling and cleared when that fling's end is reported. smoothScrollBy also clears it,
     * so the end of a smooth scroll is never reported as a fling end.
     */
    private boolean flinging;
    private int assignedMaxScrollX;
    private Function1<Integer, ?> scrollChangeListener;
    private Function2<Boolean, Integer, ?> scrollFlingListener;

    public EditScroller(Context context) {
        this(context, null, 0);
    }

    public EditScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
    }

    /**
     * Called for every child before it is added.
     */
    public abstract void checkAddView(View view);

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup's shorter addView overloads funnel into this one, so the check also covers
        // children added through them.
        checkAddView(child);
        super.addView(child, index, params);
    }

    public final Function1 getScrollChangeListener() {
        return scrollChangeListener;
    }

    public final void setScrollChangeListener(Function1<Integer, ?> listener) {
        this.scrollChangeListener = listener;
    }

    public final void setScrollFlingListener(Function2<Boolean, Integer, ?> listener) {
        this.scrollFlingListener = listener;
    }

    /**
     * Content width past one screen; children start at x 0.
     */
    public int getDesireMaxScrollX() {
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            right = Math.max(right, getChildAt(i).getRight());
        }
        // Example: children ending at 1500 px in a 1080 px wide view give 420; content narrower
        // than the view gives 0.
        return Math.max(0, right - getWidth());
    }

    public int getMaxScrollX() {
        return Math.max(getDesireMaxScrollX(), assignedMaxScrollX);
    }

    public int getMaxScrollY() {
        int bottom = 0;
        for (int i = 0; i < getChildCount(); i++) {
            bottom = Math.max(bottom, getChildAt(i).getBottom());
        }
        // Measured against the inner height: child bottoms up to 900 in a 600 px view with 50 px
        // top and bottom padding give 900 - 500 = 400.
        return Math.max(0, bottom - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public void assignMaxScrollX(int maxScrollX) {
        this.assignedMaxScrollX = maxScrollX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
            // A non-negative lp.width is used exactly; a negative one (MATCH_PARENT or
            // WRAP_CONTENT) is measured unbounded, so the child can be wider than this view, which
            // is what gives it a horizontal range.
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY) : unspecified;
            child.measure(childWidthSpec, childHeightSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // The own width follows the parent's spec, while the height wraps the tallest visible
        // child plus padding, within the spec's limits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets the same origin, so children overlap rather than stack, and the
            // range comes from the widest and tallest child.
            int left = getPaddingLeft();
            int top = getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public void scrollBy(int startX, int startY, int dx, int dy, boolean isDragged, boolean slide, boolean touchDown) {
        // startX and startY are not used here; the delta is added to the current offset, and
        // scrollTo clamps the result.
        scrollTo(getScrollX() + dx, getScrollY() + dy, isDragged, slide, touchDown);
    }

    public void scrollTo(int x, int y, boolean isDragged, boolean slide, boolean touchDown) {
        int oldX = getScrollX();
        int oldY = getScrollY();
        // Because both axes are clamped here, View.scrollTo never gets an out-of-range offset, and
        // a request that clamps to the current position fires no callback.
        scrollTo(clamp(x, getMaxScrollX()), clamp(y, getMaxScrollY()));
        if (oldX != getScrollX() || oldY != getScrollY()) {
            onScrolled(isDragged);
        }
    }

    /**
     * A drag reports the new scroll x to the scroll change listener.
     */
    protected void onScrolled(boolean isDragged) {
        // computeScroll passes false, so animated moves never reach this listener.
        if (isDragged && scrollChangeListener != null) {
            scrollChangeListener.invoke(getScrollX());
        }
    }

    @Override
    public void smoothScrollBy(int dx, int dy, boolean updateEdge) {
        scroller.abortAnimation();
        flinging = false;
        int x = getScrollX();
        int y = getScrollY();
        // The target is clamped before the animation starts: at x 100 with max 300, dx 500 becomes
        // a 200 px move that ends exactly at the edge.
        scroller.startScroll(x, y, clamp(x + dx, getMaxScrollX()) - x, clamp(y + dy, getMaxScrollY()) - y);
        postInvalidateOnAnimation();
    }

    public void fling(int velocityX, int velocityY) {
        scroller.abortAnimation();
        // The min and max bounds hold the fling inside the scroll range, with no overscroll.
        scroller.fling(getScrollX(), getScrollY(), velocityX, velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
        flinging = true;
        postInvalidateOnAnimation();
    }

    /**
     * Stopping a running fling reports where it stopped.
     */
    public void stopFling() {
        if (!scroller.isFinished()) {
            // abortAnimation moves the scroller to its final position, but nothing reads that
            // here, so the view stays where the last computeScroll left it.
            scroller.abortAnimation();
        }
        if (flinging) {
            flinging = false;
            onFlingEnd();
        }
    }

    @Override
    public void computeScroll() {
        // While the scroller runs, each step goes through scrollTo with isDragged false and asks
        // for another frame. On the first frame after it finishes, a running fling is reported as
        // ended.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY(), false, true, false);
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            onFlingEnd();
        }
    }

    private void onFlingEnd() {
        if (scrollFlingListener != null) {
            // The first argument is always true; the second is the final, clamped scroll x.
            scrollFlingListener.invoke(true, getScrollX());
        }
    }

    private static int clamp(int value, int max) {
        // Example: clamp(-20, 300) gives 0 and clamp(350, 300) gives 300.
        return Math.max(0, Math.min(value, max));
    }
}
