/*
 * Immutable value holding a canvas width and height, plus a ratio string.
 */
package com.selberix.android.videorecsdk.operation.api;

/**
 * Size and ratio of the project's canvas, as ProjectInfo hands it out.
 */
public class CanvasInfo {
    private final int width;
    private final int height;
    private final String ratio;

    public CanvasInfo(int width, int height, String ratio) {
        this.width = width;
        this.height = height;
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * Prints all three fields in a fixed labelled form, for example CanvasInfo(width=1080,
     * height=1920, ratio=r).
     */
    @Override
    public String toString() {
        return "CanvasInfo(width=" + width + ", height=" + height + ", ratio=" + ratio + ")";
    }
}
