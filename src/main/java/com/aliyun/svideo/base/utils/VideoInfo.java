package com.aliyun.svideo.base.utils;

/**
 * These are the per-path values stored in ImportMediaObjectCache.
 */
public class VideoInfo {
    /** 视频的宽度 */
    public int width;
    /** 视频的高度*/
    public int height;
    /** 旋转角度*/
    public int rotation;
    /** 码率 */
    public long bitrate;
    /** 视频帧率 */
    public int fps;
    /** 视频GOP */
    public int gop;
    /** 视频时长，视频流的时长 */
    public long videoDuration;
    /** 音频时长，音频流的时长 */
    public long audioDuration;
}
