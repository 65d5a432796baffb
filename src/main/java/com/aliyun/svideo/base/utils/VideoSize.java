package com.aliyun.svideo.base.utils;

/**
 * @brief Media尺寸
 */
public class VideoSize {

    /** 视频的宽度 */
    public int width;
    /** 视频的高度*/
    public int height;
}
