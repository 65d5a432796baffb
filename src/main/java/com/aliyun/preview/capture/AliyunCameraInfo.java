package com.aliyun.preview.capture;

/**
 * Facing values passed to CameraProxy#openCamera and switchCamera; they start at 1.
 */
public class AliyunCameraInfo {

    /**
     * The facing of the camera is opposite to that of the screen.
     */
    public static final int FACING_BACK = 2;

    /**
     * The facing of the camera is the same as that of the screen.
     */
    public static final int FACING_FRONT = 1;


    public static final int FACING_EXTERNAL= 3;

}
