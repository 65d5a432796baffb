package com.selberix.android.videorecsdk.recorder.controller;

/**
 * 录屏状态回调
 */
public interface RecordStatusCallBack {

    /**
     * 录屏开始
     */
    void onRecordStarted();

    /**
     * 录屏停止
     */
    void onRecordStopped();

    /**
     * 录屏出错
     */
    void onRecordError(int code);
}
