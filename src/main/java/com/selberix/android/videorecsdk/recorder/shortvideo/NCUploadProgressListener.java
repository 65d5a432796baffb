package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 上传进度回调
 */
public interface NCUploadProgressListener {
}
