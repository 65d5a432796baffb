// Stand-in for the Aliyun short-video SDK: progress of a crop.
package com.aliyun.crop.supply;

public interface CropCallback {
    void onProgress(int percent);
    void onError(int errorCode);
    void onComplete(long duration);
    void onCancelComplete();
}
