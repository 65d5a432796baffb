package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 图片旋转录制参数
 */
public class NCImageRotateSetting {
}
