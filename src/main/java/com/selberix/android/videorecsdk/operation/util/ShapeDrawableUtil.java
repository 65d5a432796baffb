/*
 * Builds a GradientDrawable filled with one color whose four corners can each have their own
 * radius.
 */
package com.selberix.android.videorecsdk.operation.util;

import android.graphics.drawable.GradientDrawable;

public class ShapeDrawableUtil {
    public static final ShapeDrawableUtil INSTANCE = new ShapeDrawableUtil();

    public final GradientDrawable getGradientDrawable(int color, float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(color);
        float[] radiusArray = buildCornerRadii(leftTopRadius, rightTopRadius, rightBottomRadius, leftBottomRadius);
        drawable.setCornerRadii(radiusArray);

        return drawable;
    }

    /**
     * setCornerRadii takes eight values, an x and a y radius per corner, clockwise from top-left;
     * repeating each input gives circular corners, so (8, 0, 0, 8) rounds only the left side.
     */
    private final float[] buildCornerRadii(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
        return new float[]{leftTopRadius, leftTopRadius, rightTopRadius, rightTopRadius, rightBottomRadius, rightBottomRadius, leftBottomRadius, leftBottomRadius};
    }
}
