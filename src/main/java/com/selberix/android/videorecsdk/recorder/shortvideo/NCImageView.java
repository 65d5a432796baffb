/*
 * Declares a plain ImageView subclass with no added behaviour; the one-argument constructor chains
 * to the two-argument one with null attributes.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NCImageView extends ImageView {

    public NCImageView(Context context) {
        this(context, null);
    }

    public NCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
