/*
 * Reads an optional letterSpacing float from the layout attributes and applies it once, in the
 * constructor.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

/**
 * TextView whose letter spacing (in ems) can be given by the letterSpacing attribute.
 */
public class LetterSpacingTextView extends TextView {

    public LetterSpacingTextView(Context context) {
        // With null attrs the attribute read is skipped, so views made in code keep the spacing
        // TextView set up.
        this(context, null);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LetterSpacingTextView);
            // Spacing is only set when the attribute is present, so views without it keep the
            // spacing TextView already has.
            if (a.hasValue(R.styleable.LetterSpacingTextView_letterSpacing)) {
                setLetterSpacing(a.getFloat(R.styleable.LetterSpacingTextView_letterSpacing, 0f));
            }
            // The TypedArray is recycled whether or not the value was present.
            a.recycle();
        }
    }
}
