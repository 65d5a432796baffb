/*
 * Plain mutable holder for a video frame's width, height and rotation.
 */
package com.selberix.android.videorecsdk.recorder.lookback.media;

/**
 * 视频画面尺寸（像素）与旋转角度（度）
 */
public class VideoInfo {
    public int width;
    public int height;
    public int rotation;
}
