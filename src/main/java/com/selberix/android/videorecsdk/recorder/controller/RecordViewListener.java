/*
 * Tells the listener when the record view appears and when it is destroyed.
 */
package com.selberix.android.videorecsdk.recorder.controller;

public interface RecordViewListener {

    /**
     * 录屏Dialog展示时机
     */
    void onRecordViewReady();

    void onRecordViewDestroy();
}
