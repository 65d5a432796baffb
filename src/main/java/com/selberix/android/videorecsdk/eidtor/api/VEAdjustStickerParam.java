/*
 * Immutable bundle of the placement, timing and flip settings for one sticker adjustment, with
 * every value fixed in the constructor and read back through getters, and no setters. In VEService
 * it is the argument of both adjustInfoSticker and adjustTextSticker, which answer with a
 * VEAdjustStickerRet.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEAdjustStickerParam {
    private final int index;
    private final float x;
    private final float y;
    private final float scale;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    private final int sequenceIn;
    private final int sequenceOut;
    private final boolean flipHorizontal;
    private final boolean flipVertical;

    /**
     * Arguments map one-to-one to fields in declaration order; x, y, scale, rotate and alpha are
     * all float, so the compiler does not catch two of them passed in swapped positions.
     */
    public VEAdjustStickerParam(int index, float x, float y, float scale, float rotate, int layerWeight, float alpha, int sequenceIn, int sequenceOut, boolean flipHorizontal, boolean flipVertical) {
        this.index = index;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.sequenceIn = sequenceIn;
        this.sequenceOut = sequenceOut;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
    }

    public final float getAlpha() {
        return alpha;
    }

    public final boolean getFlipHorizontal() {
        return flipHorizontal;
    }

    public final boolean getFlipVertical() {
        return flipVertical;
    }

    public final int getIndex() {
        return index;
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

    /**
     * toString lists all eleven fields in declaration order; the class defines no equals or
     * hashCode, so two instances holding equal values still compare unequal with equals.
     */
    @Override
    public String toString() {
        return "VEAdjustStickerParam(" +
                "index=" + index +
                ", x=" + x +
                ", y=" + y +
                ", scale=" + scale +
                ", rotate=" + rotate +
                ", layerWeight=" + layerWeight +
                ", alpha=" + alpha +
                ", sequenceIn=" + sequenceIn +
                ", sequenceOut=" + sequenceOut +
                ", flipHorizontal=" + flipHorizontal +
                ", flipVertical=" + flipVertical +
                ')';
    }
}
