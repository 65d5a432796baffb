/*
 * Defines a time-range bitmap source plus a shared string-keyed bitmap cache, whose static clear
 * call delegates to BitmapGenerator$$CC.
 */
package com.aliyun.nativerender;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public interface BitmapGenerator {
    ConcurrentHashMap<String, Bitmap> S_ShadowCache = new ConcurrentHashMap<>();
    Bitmap generateBitmap(int startTime, int endTime);

    static void clearBimap() {
        BitmapGenerator$$CC.clearBimap$$STATIC$$();
    }
}
