/*
 * TextView that sets its own alpha from its enabled and pressed state and can tint its compound
 * drawables with one color. The alpha values and the tint come from XML attributes or the setters.
 * setEnabled and setPressed apply the alphas, so a changed alpha shows only at the next of those
 * calls. The tint is applied once, when set, to the drawables present at that moment.
 */
package com.selberix.android.videorecsdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selberix.android.videorecsdk.editor.R;

public final class TintTextView extends TextView {
    /**
     * -1 means no tint. Because -1 is also the int value of opaque white, white cannot be applied
     * as a tint.
     */
    private int drawableTintColor = -1;
    private float normalAlpha = 1.0F;
    private float pressedAlpha = 0.7F;
    private float disableAlpha = 0.5F;

    public TintTextView(Context context) {
        this(context, null);
    }

    public TintTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read only when attrs is non-null, and their defaults match the field
        // initialisers. Setting the tint here colors any drawables the super constructor already
        // took from XML.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintTextView);
            setDrawableTintColor(typedArray.getColor(R.styleable.TintTextView_drawableTintColor, -1));
            setNormalAlpha(typedArray.getFloat(R.styleable.TintTextView_normalAlpha, 1.0F));
            setPressedAlpha(typedArray.getFloat(R.styleable.TintTextView_pressedAlpha, 0.7F));
            setDisableAlpha(typedArray.getFloat(R.styleable.TintTextView_disableAlpha, 0.5F));
            typedArray.recycle();
        }
    }

    /**
     * Limits alpha to the range 0 to 1, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
     */
    private float clampAlpha(float alpha) {
        return alpha < 0.0F ?  0.0F : (alpha > 1.0F ? 1.0F : alpha);
    }

    public final float getDisableAlpha() {
        return this.disableAlpha;
    }

    public final float getNormalAlpha() {
        return this.normalAlpha;
    }

    public final float getPressedAlpha() {
        return this.pressedAlpha;
    }

    /**
     * The stored value is clamped, so setDisableAlpha(2f) keeps 1.0.
     */
    public final void setDisableAlpha(float value) {
        if (this.disableAlpha != value) {
            this.disableAlpha = this.clampAlpha(value);
        }

    }

    public final void setDrawableTintColor(int tintColor) {
        drawableTintColor = tintColor;
        if (drawableTintColor != -1) {
            Drawable[] drawables = this.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    // mutate gives this view its own drawable state, so the filter does not
                    // recolor other users of the same resource.
                    drawable = drawable.mutate();
                    if (drawable != null) {
                        // SRC_IN keeps each drawable's shape but paints it entirely in the tint
                        // color.
                        drawable.setColorFilter(drawableTintColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            }
        }


    }

    /**
     * Replaces all four compound drawables with a single top one. The new drawable stays untinted
     * until setDrawableTintColor is called again.
     */
    public void setDrawableTop(int id){

        Resources res = getResources();
        Drawable top = res.getDrawable(id);
        this.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        float alpha = enabled ? this.normalAlpha : this.disableAlpha;
        this.setAlpha(alpha);
        super.setEnabled(enabled);
    }

    public final void setNormalAlpha(float value) {
        if (normalAlpha != value) {
            normalAlpha = this.clampAlpha(value);
        }

    }

    @Override
    public void setPressed(boolean pressed) {
        // A disabled view shows disableAlpha whether pressed or not. An enabled one shows
        // pressedAlpha while pressed and normalAlpha on release.
        float alpha = this.disableAlpha;
        if (this.isEnabled()) {
            alpha = pressed ? this.pressedAlpha : this.normalAlpha;
        }
        this.setAlpha(alpha);
        super.setPressed(pressed);
    }

    public final void setPressedAlpha(float value) {
        if (pressedAlpha != value) {
            pressedAlpha = this.clampAlpha(value);
        }

    }
}
