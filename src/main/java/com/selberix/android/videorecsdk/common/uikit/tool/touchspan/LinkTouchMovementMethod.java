/*
 * Tracks which TouchableSpan is under the finger during one gesture. Down presses it and selects
 * its text, moving off it cancels the press, and up is handed to LinkMovementMethod only if the
 * press survived. One instance is shared, so mPressedSpan holds a single gesture's state.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.touchspan;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让TouchableSpan有按下态的LinkMovementMethod（共用一个实例）
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod sInstance;

    private TouchableSpan mPressedSpan;
    /**
     * 本次触摸是否落在TouchableSpan上，TouchableSpan点击后延时清除
     */
    private boolean mIsTouchableEdgeTouched;

    public static LinkTouchMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkTouchMovementMethod();
        }
        return sInstance;
    }

    /**
     * Lets outside code clear the flag, since this class only ever sets it to true.
     */
    public void setIsTouchableEdgeTouched(boolean touched) {
        mIsTouchableEdgeTouched = touched;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mIsTouchableEdgeTouched = true;
                mPressedSpan.setPressed(true, textView);
                Selection.setSelection(spannable, spannable.getSpanStart(mPressedSpan), spannable.getSpanEnd(mPressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Sliding off the span, even onto another span, drops the press for the rest of the
            // gesture; moving back does not restore it.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(false, textView);
                mPressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false, textView);
                // Up, cancel and any other action release the press, but only up is forwarded, so
                // a cancelled gesture never reaches link handling.
                if (action == MotionEvent.ACTION_UP) {
                    super.onTouchEvent(textView, spannable, event);
                }
            }
            mPressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Returning true consumes every event, even touches outside any span.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Removes padding and adds scroll to turn view coordinates into layout coordinates, so
        // scrolled text maps to the right character.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        Layout layout = textView.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // Points past the end of a line map to the nearest offset on that line, so a span ending
        // the line can be hit from the blank space after it.
        int off = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = spannable.getSpans(off, off, TouchableSpan.class);
        // When spans overlap, the first one getSpans returns is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
