package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 音频编码参数
 */
public class NCAudioEncodeSetting {
}
