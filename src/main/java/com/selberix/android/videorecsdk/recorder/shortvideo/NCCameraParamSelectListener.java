package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.hardware.Camera;

import java.util.List;

/**
 * Lets the caller pick preview size, fps range and focus mode; fps values are thousandths, so 30
 * fps is 30000.
 */
public interface NCCameraParamSelectListener {

    /**
     * 预览分辨率回调
     *
     * @param supportList Camera.Size列表
     * @return 选择的分辨率
     */
    Camera.Size onPreviewSizeSelected(List<Camera.Size> supportList);

    /**
     * 帧率选择回调
     *
     * @param supportList 支持的帧率列表
     * @return 长度为2数组fps，fps[0]是最小帧率，fps[1]是最大帧率，单位是千分之一帧
     */
    int[] onPreviewFpsSelected(List<int[]> supportList);

    /**
     * 录制对焦模式的回调
     *
     * @param supportModes String对焦模式列表
     * @return 选中的对焦模式
     */
    String onFocusModeSelected(List<String> supportModes);
}
