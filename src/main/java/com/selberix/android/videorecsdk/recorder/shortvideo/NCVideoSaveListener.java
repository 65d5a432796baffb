/*
 * Callbacks that report a save job's progress and its outcome as success, failure or cancellation.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 保存（剪切、转码、合成）结果回调
 */
public interface NCVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    /**
     * 0..1
     */
    void onProgressUpdate(float percentage);
}
