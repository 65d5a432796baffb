/*
 * Callbacks reporting how opening a camera turned out: opened, open failed, or later disconnected.
 */
package com.aliyun.preview.capture;

public interface CameraCallback {

    /**
     * onCameraOpened
     */
    void onCameraOpened();

    /**
     * onCameraOpenFailed
     */
    void onCameraOpenFailed();

    /**
     * onCameraDisconnect
     */
    void onCameraDisconnected();

}
