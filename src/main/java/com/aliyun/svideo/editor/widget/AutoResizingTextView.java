/*
 * Shrinks the text size one pixel at a time after each layout, until the laid-out text fits the
 * view's inner height or the size reaches an 8 px floor.
 */
package com.aliyun.svideo.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a caption paster; its text shrinks to fit the paster's box.
 */
public class AutoResizingTextView extends TextView {
    private static final float MIN_TEXT_SIZE_PX = 8f;

    public AutoResizingTextView(Context context) {
        super(context);
    }

    public AutoResizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height of the laid-out text, without padding. */
    public int getTextHeight() {
        // Before the first layout there is no Layout, so the height is estimated as the line
        // height times at least one line.
        return getLayout() != null ? getLayout().getHeight() : (int) (getLineHeight() * Math.max(1, getLineCount()));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // When the padding fills the view, this is zero or less and the loop does not run, so an
        // empty box never shrinks the text.
        int available = bottom - top - getPaddingTop() - getPaddingBottom();
        while (available > 0 && getTextHeight() > available && getTextSize() > MIN_TEXT_SIZE_PX) {
            setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1);
            // With no Layout the height can't be measured again here, so the loop stops, and the
            // next onLayout call goes on from the smaller size.
            if (getLayout() == null) {
                break;
            }
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
