package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

/**
 * The largest size an image is loaded at.
 */
public class NGImageSize {
    private final int width;
    private final int height;

    public NGImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
