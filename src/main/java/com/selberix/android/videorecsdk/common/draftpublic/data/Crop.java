/*
 * Immutable set of four crop edges for a clip, fixed at construction and read through getters.
 * Nothing ties left to right or top to bottom, so any floats are accepted, in any order.
 */
package com.selberix.android.videorecsdk.common.draftpublic.data;

/**
 * Crop edges of a clip.
 */
public class Crop {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    /**
     * Arguments go in left, top, right, bottom order, the same order toString prints them.
     */
    public Crop(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    @Override
    public String toString() {
        return "Crop(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
