/*
 * Base LinearLayout of the SDK's layouts: each constructor only passes its arguments on to the
 * matching LinearLayout constructor, adding no state or behaviour.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * SDK内LinearLayout类布局的基类
 */
public class NGLinearLayout extends LinearLayout {

    public NGLinearLayout(Context context) {
        super(context);
    }

    public NGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NGLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument form needs API 21 or later; on older platforms use one of the other
     * three.
     */
    @TargetApi(21)
    public NGLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
