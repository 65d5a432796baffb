package com.aliyun.preview.capture;

/**
 * Every operation returns an int status; what each value means is up to the implementation.
 */
public interface CameraProxy {

    /**
     * init
     */
    int init();

    /**
     * openCamera
     *
     * @param facing - front or back ,see AliyunCameraInfo#FACING_BACK AliyunCameraInfo#FACING_FRONT AliyunCameraInfo#FACING_EXTERNAL
     * @param callback - camera callback
     */
    int openCamera(int facing, CameraCallback callback);

    /**
     * closeCamera
     */
    int closeCamera();

    /**
     * switchCamera
     *
     * @param facing   - front or back ,see AliyunCameraInfo#FACING_BACK AliyunCameraInfo#FACING_FRONT AliyunCameraInfo#FACING_EXTERNAL
     * @param callback - camera callback
     */
    int switchCamera(int facing, CameraCallback callback);

    /**
     * autoFocus
     *
     * @param callback - autofocus callback
     */
    int autoFocus(float viewWidth, float viewHeight, AutoFocusCallback callback);

    /**
     * takePhoto
     */
    int takePhoto();

    /**
     * Takes an int mode; no flash mode constants are defined in this interface.
     */
    int setFlashMode(int flashMode);

    /**
     * Separate from closeCamera in this interface.
     */
    int release();
}
