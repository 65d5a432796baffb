/*
 * Adds no behavior: each constructor forwards unchanged to EditText, so it inflates and acts
 * exactly like a plain EditText.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.clearedittext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框，Validator可以比较两个ClearEditText的内容
 */
public class ClearEditText extends EditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
