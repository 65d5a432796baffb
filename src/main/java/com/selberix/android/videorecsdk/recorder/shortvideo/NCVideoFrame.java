package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.graphics.Bitmap;

/**
 * 视频中的一帧：图像与其时间戳（毫秒）
 */
public class NCVideoFrame {
    private final Bitmap mBitmap;
    private final long mTimestampMs;

    public NCVideoFrame(Bitmap bitmap, long timestampMs) {
        mBitmap = bitmap;
        mTimestampMs = timestampMs;
    }

    public Bitmap toBitmap() {
        return mBitmap;
    }

    public long getTimestampMs() {
        return mTimestampMs;
    }
}
