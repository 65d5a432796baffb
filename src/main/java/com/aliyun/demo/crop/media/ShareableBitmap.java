package com.aliyun.demo.crop.media;

import android.graphics.Bitmap;

/**
 * A frame handed from the extractor to the views that show it.
 */
public class ShareableBitmap {
    private final Bitmap mData;

    public ShareableBitmap(Bitmap data) {
        mData = data;
    }

    public Bitmap getData() {
        return mData;
    }
}
