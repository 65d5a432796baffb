/*
 * Immutable result carrying a single scale value, fixed at construction and returned by the
 * sticker adjustment methods of VEService.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEAdjustStickerRet {
    private final float scale;

    public VEAdjustStickerRet(float scale) {
        this.scale = scale;
    }

    public final float getScale() {
        return scale;
    }

    @Override
    public String toString() {
        return "VEAdjustStickerRet(" +
                "scale=" + scale +
                ')';
    }
}
