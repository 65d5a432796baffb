package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 水印参数
 */
public class NCWatermarkSetting {
}
