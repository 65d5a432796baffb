/*
 * RadioGroup that only adds one boolean flag, read and written through getResponse and
 * setResponse; nothing in this class acts on it, so its effect depends on callers.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class BlurRadioGroup extends RadioGroup {

    private boolean response;

    public BlurRadioGroup(Context context) {
        super(context);
    }

    public BlurRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public final boolean getResponse() {
        return response;
    }

    public final void setResponse(boolean response) {
        this.response = response;
    }
}
