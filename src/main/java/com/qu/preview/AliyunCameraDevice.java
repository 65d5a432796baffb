package com.qu.preview;

/**
 * An opened camera. Errors use the SDK's negative codes (-500009: no camera of the asked facing).
 */
public interface AliyunCameraDevice {

    interface StateCallback {
        void onOpened(AliyunCameraDevice camera);

        void onError(AliyunCameraDevice camera, int error);
    }

    int getCameraId();

    void close();
}
