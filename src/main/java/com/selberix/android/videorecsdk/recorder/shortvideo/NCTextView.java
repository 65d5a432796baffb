/*
 * EditText for text overlays: the cursor is hidden and the background is transparent, so only the
 * text itself shows.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

public class NCTextView extends EditText {
    public NCTextView(Context context) {
        this(context, null);
    }

    public NCTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
