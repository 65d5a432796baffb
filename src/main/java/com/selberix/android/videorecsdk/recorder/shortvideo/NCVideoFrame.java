package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 视频中的一帧
 */
public class NCVideoFrame {
}
