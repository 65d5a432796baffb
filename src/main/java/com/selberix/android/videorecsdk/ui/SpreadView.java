/*
 * Places its children in equal-sized, evenly spaced slots along the LinearLayout orientation
 * instead of stacking them. onLayout picks layoutVertical or layoutHorizontal. Each makes two
 * passes over the children: the first counts the visible ones and finds their largest size along
 * the axis, and the second centres each visible child in its own slot. Child sizes come from
 * LinearLayout's own measuring, since only onLayout is overridden.
 */
package com.selberix.android.videorecsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

public class SpreadView extends LinearLayout {
    private HashMap tagMap;

    /**
     * True only for VISIBLE, so INVISIBLE and GONE children both take no slot and do not count
     * toward the largest size.
     */
    public static boolean getVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stacks visible children top to bottom in child order. Each slot is maxChildHeight tall, and
     * gaps of equal size come before the first slot, between slots and after the last. Example:
     * measured height 1000, no padding and three visible children with the tallest at 200 give a
     * gap of (1000 - 600) / 4 = 100, so slots start at 100, 400 and 700.
     */
    @SuppressLint({"SwitchIntDef"})
    private final void layoutVertical() {
        int count = this.getChildCount();
        int maxChildHeight = 0;
        int visibleCount = 0;

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (getVisible(child)) {
                ++visibleCount;
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        if (visibleCount != 0) {
            // each visible child gets a slot as tall as the tallest child; the rest is spread evenly as gaps
            float gap = ((float) (this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom()) - visibleCount * maxChildHeight) / (float) (visibleCount + 1);
            // offset counts only visible children, so hidden ones leave no empty slot. If the
            // slots exceed the inner height, the gap is negative and children overlap or run past
            // the edges.
            int offset = 0;
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                if (getVisible(child)) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    // Placement stops at the first visible child without layout params, so that
                    // child and every later one keep their previous positions.
                    if (layoutParams == null) {
                        return;
                    }
                    LayoutParams params = (LayoutParams) layoutParams;
                    int l;
                    int t;
                    int r;
                    int b;
                    // Only an exact CENTER_HORIZONTAL or CENTER centres a child across the full
                    // measured width, ignoring padding and margins. Combined flags such as
                    // CENTER_HORIZONTAL with TOP fall to left alignment, which adds the left
                    // padding and margin.
                    switch (params.gravity) {
                        case Gravity.CENTER_HORIZONTAL:
                        case Gravity.CENTER:
                            l = (this.getMeasuredWidth() - child.getMeasuredWidth()) / 2;
                            break;
                        default:
                            l = this.getPaddingLeft() + params.leftMargin;
                    }

                    // The top is the slot start plus half the slack between slot and child, with
                    // the half taken by integer division. In the example above, a child 150 tall
                    // at offset 1 gets 2 * 100 + 200 + 25 = 425.
                    t = (int) ((float) (offset + 1) * gap + (float) (this.getPaddingTop() + offset * maxChildHeight) + (maxChildHeight - child.getMeasuredHeight()) / 2);
                    r = l + child.getMeasuredWidth();
                    b = t + child.getMeasuredHeight();
                    child.layout(l, t, r, b);
                    ++offset;
                }
            }

        }
    }

    /**
     * Mirrors layoutVertical along the x axis: slots are as wide as the widest visible child, and
     * gaps come from the inner width. Only an exact CENTER_VERTICAL or CENTER centres a child in
     * the full measured height.
     */
    @SuppressLint({"SwitchIntDef"})
    private final void layoutHorizontal() {
        int count = this.getChildCount();
        int maxChildWidth = 0;
        int visibleCount = 0;

        for (int i = 0; i < count; ++i) {
            View child = this.getChildAt(i);
            if (getVisible(child)) {
                ++visibleCount;
                maxChildWidth = Math.max(maxChildWidth, child.getMeasuredWidth());
            }
        }
        if (visibleCount != 0) {
            // each visible child gets a slot as wide as the widest child; the rest is spread evenly as gaps
            float gap = ((float) (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight()) - visibleCount * maxChildWidth) / (float) (visibleCount + 1);
            int offset = 0;
            int childCount = this.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                View child = this.getChildAt(i);
                if (getVisible(child)) {
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    if (layoutParams == null) {
                        return;
                    }
                    LayoutParams params = (LayoutParams) layoutParams;
                    int l;
                    int t;
                    int r;
                    int b;
                    switch (params.gravity) {
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            t = (this.getMeasuredHeight() - child.getMeasuredHeight()) / 2;
                            break;
                        default:
                            t = this.getPaddingTop() + params.topMargin;
                    }

                    l = (int) ((float) (offset + 1) * gap + (float) (this.getPaddingLeft() + offset * maxChildWidth) + (maxChildWidth - child.getMeasuredWidth()) / 2);
                    r = l + child.getMeasuredWidth();
                    b = t + child.getMeasuredHeight();
                    child.layout(l, t, r, b);
                    ++offset;
                }
            }

        }
    }

    /**
     * super.onLayout is never called, so the spread positions computed here fully replace
     * LinearLayout's stacking.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any orientation other than VERTICAL is laid out horizontally.
        if (this.getOrientation() == VERTICAL) {
            this.layoutVertical();
        } else {
            this.layoutHorizontal();
        }

    }

    public SpreadView(Context context) {
        this(context, (AttributeSet) null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
