package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 上传结果回调
 */
public interface NCUploadResultListener {
}
