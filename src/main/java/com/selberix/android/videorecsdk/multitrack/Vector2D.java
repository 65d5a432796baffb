/*
 * Two-dimensional vector built on PointF, with in-place normalization and a companion that gives
 * the signed angle in degrees from one vector to another.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.graphics.PointF;

public final class Vector2D extends PointF {
    public static final Companion companion = new Companion();

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Divides both components by the length, so a zero vector ends with NaN components.
     */
    public final void normalize() {
        float length = (float) Math.sqrt((double) (x * x + y * y));
        x /= length;
        y /= length;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Normalizes both arguments in place, then converts the difference of their atan2 angles
         * to degrees; (1,0) to (0,1) gives 90, and results fall in (-360, 360) without wrapping.
         */
        public final float getAngle(Vector2D mVector, Vector2D mVector2) {
            mVector.normalize();
            mVector2.normalize();
            return (float) (57.29577951308232 * (Math.atan2(mVector2.y, mVector2.x) - Math.atan2(mVector.y, mVector.x)));
        }
    }
}
