/*
 * Wraps an old-API Camera together with the id it was opened with; close releases the camera and
 * clears the reference, so later close calls do nothing.
 */
package com.qu.preview;

import android.hardware.Camera;

/**
 * {@link AliyunCameraDevice} over the old {@link Camera} API.
 */
public class AliyunCameraDevice1 implements AliyunCameraDevice {
    private final int mCameraId;
    private Camera mCamera;

    public AliyunCameraDevice1(int cameraId, Camera camera) {
        mCameraId = cameraId;
        mCamera = camera;
    }

    @Override
    public int getCameraId() {
        return mCameraId;
    }

    @Override
    public void close() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
