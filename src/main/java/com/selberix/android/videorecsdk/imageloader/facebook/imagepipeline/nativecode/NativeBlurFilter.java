package com.selberix.android.videorecsdk.imageloader.facebook.imagepipeline.nativecode;

import android.graphics.Bitmap;

/**
 * Box blur of a mutable bitmap, in place; several passes come close to a gaussian blur.
 */
public final class NativeBlurFilter {

    private NativeBlurFilter() {
    }

    public static void iterativeBoxBlur(Bitmap bitmap, int iterations, int blurRadius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[pixels.length];
        for (int i = 0; i < iterations; i++) {
            blur(pixels, temp, w, h, blurRadius, 1, w);
            blur(temp, pixels, h, w, blurRadius, w, 1);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Averages each run of 2 * radius + 1 pixels along lines of length n; lines are count apart
     * by lineStep, pixels within a line step apart.
     */
    private static void blur(int[] src, int[] dst, int n, int lines, int radius, int step, int lineStep) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = -radius; k <= radius; k++) {
                    int p = src[base + Math.min(n - 1, Math.max(0, i + k)) * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                dst[base + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
            }
        }
    }
}
