// Stand-in for the Aliyun short-video SDK: fetches frames of videos (or the clips of a project) as bitmaps; times in ms.
package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public interface AliyunIThumbnailFetcher {
    int addVideoSource(String path);
    int addVideoSource(String path, long startTime, long endTime, long overlapDuration);
    int fromConfigJson(String projectJsonPath);
    int setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);
    int requestThumbnailImage(long[] timesMs, OnThumbnailCompletion callback);
    long getTotalDuration();
    void release();

    enum CropMode {
        Mediate, TOP, BOTTOM
    }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frame, long time);
        void onError(int errorCode);
    }
}
