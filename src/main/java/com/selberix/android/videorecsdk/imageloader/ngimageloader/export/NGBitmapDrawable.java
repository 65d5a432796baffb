/*
 * BitmapDrawable that skips drawing once its bitmap is null or recycled, and reports the recycled
 * state through NGBitmapChecker.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.export;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class NGBitmapDrawable extends BitmapDrawable implements NGBitmapChecker {
    public NGBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public NGBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing a recycled bitmap makes Canvas throw, so such a frame is left blank instead.
        if (super.getBitmap() != null && !super.getBitmap().isRecycled()) {
            super.draw(canvas);
        }
    }

    @Override
    public boolean isRecycledBitmap() {
        Bitmap bitmap = super.getBitmap();
        // A null bitmap counts as not recycled.
        return bitmap != null ? bitmap.isRecycled() : false;
    }
}
