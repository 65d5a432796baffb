// Stand-in for the Aliyun short-video SDK: progress of a mix.
package com.aliyun.mix;

public interface AliyunMixCallback {
    void onProgress(long progress);
    void onComplete();
    void onError(int errorCode);
}
