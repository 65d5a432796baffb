/*
 * Declares the camera controls a recorder drives: choosing and switching cameras, sizing preview
 * and picture, starting and stopping preview, capture, zoom, focus, flash and exposure, plus
 * listener registration. Several members take or return android.hardware.Camera types directly,
 * which ties implementations to that camera API.
 */
package com.aliyun.recorder.camera;

import android.hardware.Camera;

import com.aliyun.preview.TakePictureCallback;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraParam;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.qu.preview.callback.OnChoosePictureSizeCallBack;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnPictureCallBack;

import java.util.List;

public interface AliyunICamera {
    /**
     * 切换摄影头.
     */
    int switchCamera();

    int switchCamera(CameraParam cameraParam);

    void setCameraId(int cameraId);

    /**
     * 获取摄像头个数
     */
    int getCameraCount();

    /**
     * 设置预览大小.
     */
    int setPreviewSize(int width, int height);

    void setCameraParam(CameraParam camParam);

    /**
     * 开启预览.
     */
    int startPreview();

    /**
     * 关闭预览.
     */
    void stopPreview();

    /**
     * 设置拍摄图片大小.
     */
    int setPictureSize(Camera.Size size);

    /**
     * 设置聚焦模式.
     */
    void setFocusMode(int focusMode);

    /**
     * 使用摄像头进行拍照.
     */
    void takePicture(TakePictureCallback callback);

    void takePhoto();

    /**
     * 检测是否在预览状态.
     */
    boolean isPreview();

    /**
     * 释放摄影头并退出.
     */
    void release();

    /**
     * 获取摄影头旋转角度差.
     */
    int getOrientationDiff();

    /**
     * 设置缩放比例.
     */
    int setZoom(float ratio);

    /**
     * 聚焦.
     */
    void setFocus(float x, float y);

    /**
     * Returns the resulting FlashType, while setLight sets one explicitly.
     */
    FlashType switchLight();

    void setLight(FlashType flashType);

    /**
     * Paired with the getter below, which reads the ratio back as a float.
     */
    int setExposureCompensationRatio(float ratio);

    float getCurrentExposureCompensationRatio();

    List<Camera.Size> getSupportedPictureSize();

    /**
     * These three setters register listeners for choosing the picture size, for per-frame data and
     * for captured pictures.
     */
    void setOnChoosePictureSizeCallBack(OnChoosePictureSizeCallBack onChoosePictureSizeCallBack);

    void setOnFrameCallback(OnFrameCallBack onFrameCallback);

    void setOnPictureCallback(OnPictureCallBack onPictureCallback);

}
