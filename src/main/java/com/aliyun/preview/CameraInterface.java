/*
 * Callback that receives each raw preview frame with its size and camera info.
 */
package com.aliyun.preview;

import android.hardware.Camera;

/**
 * description:
 * 预览数据回调的javaCallback
 */

public interface CameraInterface {
    void onPreviewFrame(byte[] frame, int width, int height, Camera.CameraInfo info);
}
