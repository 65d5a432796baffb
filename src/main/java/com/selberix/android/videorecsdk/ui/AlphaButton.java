/*
 * Image view that signals its state through view alpha: one value while enabled and idle, one
 * while pressed and one while disabled. The three values start at 1.0, 0.5 and 0.4, can be
 * overridden by XML attributes or setters, and are clamped to the range 0 to 1. Only setEnabled
 * and setPressed apply them, so changing a value through a setter leaves the current alpha alone
 * until one of those two is called again.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.selberix.android.videorecsdk.common.image.NGImageView;
import com.selberix.android.videorecsdk.editor.R;

public class AlphaButton extends NGImageView {

    private float normalAlpha = 1.0f;
    private float pressedAlpha = 0.5f;
    private float disableAlpha = 0.4f;

    public AlphaButton(Context context) {
        this(context, null, 0);
    }

    public AlphaButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaButton);
            // Each attribute falls back to the current field value, so an absent attribute keeps
            // the default.
            setNormalAlpha(typedArray.getFloat(R.styleable.AlphaButton_normalAlpha, getNormalAlpha()));
            setPressedAlpha(typedArray.getFloat(R.styleable.AlphaButton_pressedAlpha, getPressedAlpha()));
            setDisableAlpha(typedArray.getFloat(R.styleable.AlphaButton_disableAlpha, getDisableAlpha()));
            typedArray.recycle();
        }
    }

    public float getDisableAlpha() {
        return disableAlpha;
    }

    public float getNormalAlpha() {
        return normalAlpha;
    }

    public float getPressedAlpha() {
        return pressedAlpha;
    }

    public void setDisableAlpha(float disableAlpha) {
        // The raw argument is compared with the stored, already clamped value; for example 1.5 is
        // stored as 1.0.
        if (this.disableAlpha != disableAlpha)
            this.disableAlpha = clampAlpha(disableAlpha);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Alpha is chosen from the new flag here, not from isEnabled(), which still reports the
        // old state until super runs.
        setAlpha(enabled ? getNormalAlpha() : getDisableAlpha());
        super.setEnabled(enabled);
    }

    public void setNormalAlpha(float normalAlpha) {
        if (this.normalAlpha != normalAlpha)
            this.normalAlpha = clampAlpha(normalAlpha);
    }

    @Override
    public void setPressed(boolean pressed) {
        // A disabled button ignores press feedback and keeps its disabled alpha.
        if (isEnabled()) {
            setAlpha(pressed ? getPressedAlpha() : getNormalAlpha());
        }
        super.setPressed(pressed);
    }

    public void setPressedAlpha(float pressedAlpha) {
        if (this.pressedAlpha != pressedAlpha)
            this.pressedAlpha = clampAlpha(pressedAlpha);
    }

    private final float clampAlpha(float alpha) {
        float temp = alpha;
        if (alpha < 0f) {
            temp = 0f;
        } else if (alpha > 1f) {
            temp = 1f;
        }
        return temp;
    }
}
