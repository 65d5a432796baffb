/*
 * Mutable set of per-clip transform values, an index, a scale factor, an integer degree and two
 * translations, passed to VEService.clipVideo. Every field has a getter and a final setter, with
 * no range checks.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEClipVideoParams {
    private int index;
    private float scaleFactor;
    /**
     * Held as an int, unlike the float rotate fields of VEClipInfo and VEAdjustVideoParam, so
     * fractional angles cannot be stored here.
     */
    private int degree;
    private float transX;
    private float transY;

    public VEClipVideoParams(int index, float scaleFactor, int degree, float transX, float transY) {
        this.index = index;
        this.scaleFactor = scaleFactor;
        this.degree = degree;
        this.transX = transX;
        this.transY = transY;
    }

    /**
     * Returns a fresh instance built only from the arguments; nothing is copied from the receiver,
     * which stays unchanged, so callers must supply all five values.
     */
    public final VEClipVideoParams copy(int index, float scaleFactor, int degree, float transX, float transY) {
        return new VEClipVideoParams(index, scaleFactor, degree, transX, transY);
    }

    public final int getDegree() {
        return degree;
    }

    public final int getIndex() {
        return index;
    }

    public final float getScaleFactor() {
        return scaleFactor;
    }

    public final float getTransX() {
        return transX;
    }

    public final float getTransY() {
        return transY;
    }

    public final void setDegree(int degree) {
        this.degree = degree;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public final void setTransX(float transX) {
        this.transX = transX;
    }

    public final void setTransY(float transY) {
        this.transY = transY;
    }

    @Override
    public String toString() {
        return "VEClipVideoParams(" +
                "index=" + index +
                ", scaleFactor=" + scaleFactor +
                ", degree=" + degree +
                ", transX=" + transX +
                ", transY=" + transY +
                ')';
    }
}
