package com.qu.preview;

import android.os.Handler;

import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;

/**
 * Opens a camera and reports the opened {@link AliyunCameraDevice} through its state callback.
 */
public interface AliyunCameraManager {
    void openCamera(CameraType cameraID, AliyunCameraDevice.StateCallback callback, Handler handler);
}
