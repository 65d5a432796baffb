/*
 * Holds a fixed pair of Android sizes, one for the surface and one for the preview, with getters
 * and a readable toString.
 */
package com.selberix.android.videorecsdk.operation;

import android.util.Size;

public class CanvasSize {
    private final Size surfaceSize;
    private final Size previewSize;

    public CanvasSize(Size surfaceSize, Size previewSize) {
        this.surfaceSize = surfaceSize;
        this.previewSize = previewSize;
    }

    /**
     * Builds a new instance only from the arguments, so none of this object's sizes carry over.
     */
    public final CanvasSize copy(Size surfaceSize, Size previewSize) {
        return new CanvasSize(surfaceSize, previewSize);
    }

    public final Size getPreviewSize() {
        return this.previewSize;
    }

    public final Size getSurfaceSize() {
        return this.surfaceSize;
    }

    public String toString() {
        return "CanvasSize(surfaceSize=" + this.surfaceSize + ", previewSize=" + this.previewSize + ")";
    }
}
