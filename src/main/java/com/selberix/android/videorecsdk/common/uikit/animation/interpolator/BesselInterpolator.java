/*
 * Maps animation progress onto a curve stored as evenly spaced samples, which subclasses supply
 * through getBesselArray, called once from the constructor. Input at or past either end is clamped
 * to 0 or 1, and anything between is linearly interpolated from the two samples around it.
 */
package com.selberix.android.videorecsdk.common.uikit.animation.interpolator;

import android.view.animation.Interpolator;

public abstract  class BesselInterpolator implements Interpolator {
    private final float[] mValues;
    private final float mStepSize;

    public BesselInterpolator() {
        mValues = getBesselArray();
        // Spacing between samples on the input axis; tables need at least two entries.
        mStepSize = (float)1 /(float) (mValues.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        float factor;
        if (input >= 1.0f) {
            factor = 1.0f;
        } else if (input <= 0.0f) {
            factor = 0.0f;
        } else {
            int position = Math.min((int) (input * (mValues.length - 1)), mValues.length - 2);
            float quantized = position * mStepSize;
            float diff = input - quantized;
            float weight = diff  / mStepSize;
            factor = mValues[position] + (mValues[position + 1] - mValues[position]) * weight;
        }
        return factor;
    }

    abstract float[] getBesselArray();
}
