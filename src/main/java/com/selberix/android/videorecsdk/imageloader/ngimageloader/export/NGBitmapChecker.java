/*
 * Lets code check whether a drawable's bitmap has been recycled.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.graphics.Bitmap;

/**
 * 判断bitmap是否已经被回收的接口
 */
public interface NGBitmapChecker {
    Bitmap getBitmap();
    boolean isRecycledBitmap();
}
