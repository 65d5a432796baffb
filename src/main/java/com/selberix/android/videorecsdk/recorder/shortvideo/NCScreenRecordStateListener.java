/*
 * Callbacks for a screen recorder: readiness, an error code, start and stop.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

public interface NCScreenRecordStateListener {
    void onReady();

    void onError(int errorCode);

    void onRecordStarted();

    void onRecordStopped();
}
