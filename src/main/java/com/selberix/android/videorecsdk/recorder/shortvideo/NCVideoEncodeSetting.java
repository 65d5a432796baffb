package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 视频编码参数
 */
public class NCVideoEncodeSetting {
}
