/*
 * Mutable placement and timing record for a clip: position, scale, rotation, alpha, layer weight,
 * sequence in and out points and two flip flags. Each field has a getter and a final setter, so
 * callers may change a single value in place. VEService.addTextSticker and addInfoSticker take it
 * as input.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEClipInfo {
    private float x;
    private float y;
    private float scale;
    private float rotate;
    private float alpha;
    private int layerWeight;
    private int sequenceIn;
    private int sequenceOut;
    private boolean flipX;
    private boolean flipY;

    /**
     * Only the sequence range is given here; every other field is zero or false, including scale
     * and alpha, so a caller needing other values must set them afterwards. For example
     * VEClipInfo(0, 3000) yields x 0, y 0, scale 0 and alpha 0 with both flips false.
     */
    public VEClipInfo(int sequenceIn, int sequenceOut) {
        this.x = 0f;
        this.y = 0f;
        this.scale = 0f;
        this.rotate = 0f;
        this.alpha = 0f;
        this.layerWeight = 0;
        this.sequenceIn = sequenceIn;
        this.sequenceOut = sequenceOut;
        this.flipX = false;
        this.flipY = false;
    }

    public VEClipInfo(float x, float y, float scale, float rotate, float alpha, int layerWeight, int sequenceIn, int sequenceOut, boolean flipX, boolean flipY) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
        this.alpha = alpha;
        this.layerWeight = layerWeight;
        this.sequenceIn = sequenceIn;
        this.sequenceOut = sequenceOut;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    /**
     * Builds a new instance purely from its arguments and reads nothing from this one, so every
     * field must be passed, not just the ones that change; the receiver is left untouched.
     */
    public final VEClipInfo copy(float x, float y, float scale, float rotate, float alpha, int layerWeight, int sequenceIn, int sequenceOut, boolean flipX, boolean flipY) {
        return new VEClipInfo(x, y, scale, rotate, alpha, layerWeight, sequenceIn, sequenceOut, flipX, flipY);
    }

    public final float getAlpha() {
        return alpha;
    }

    public final boolean getFlipX() {
        return flipX;
    }

    public final boolean getFlipY() {
        return flipY;
    }

    public final int getLayerWeight() {
        return layerWeight;
    }

    public final float getRotate() {
        return rotate;
    }

    public final float getScale() {
        return scale;
    }

    public final int getSequenceIn() {
        return sequenceIn;
    }

    public final int getSequenceOut() {
        return sequenceOut;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public final void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public final void setLayerWeight(int layerWeight) {
        this.layerWeight = layerWeight;
    }

    public final void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * The setters do no checks, so sequenceIn may be set past sequenceOut.
     */
    public final void setSequenceIn(int sequenceIn) {
        this.sequenceIn = sequenceIn;
    }

    public final void setSequenceOut(int sequenceOut) {
        this.sequenceOut = sequenceOut;
    }

    public final void setX(float x) {
        this.x = x;
    }

    public final void setY(float y) {
        this.y = y;
    }

    /**
     * toString prints all ten fields in declaration order.
     */
    @Override
    public String toString() {
        return "VEClipInfo(" +
                "x=" + x +
                ", y=" + y +
                ", scale=" + scale +
                ", rotate=" + rotate +
                ", alpha=" + alpha +
                ", layerWeight=" + layerWeight +
                ", sequenceIn=" + sequenceIn +
                ", sequenceOut=" + sequenceOut +
                ", flipX=" + flipX +
                ", flipY=" + flipY +
                ')';
    }
}
