/*
 * A TextView that retries its measure pass when it throws IndexOutOfBoundsException, first
 * replacing the text with its plain String form.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 修复部分系统上带Span文本测量时抛出IndexOutOfBoundsException的TextView：
 * 出错时退回按纯文本重新测量
 */
public class JellyBeanSpanFixTextView extends TextView {

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // toString drops every span, so the second measure sees plain text; the spans stay
            // lost afterwards, and a second exception is not caught.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
