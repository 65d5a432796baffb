package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 图片合成视频的一项
 */
public class NCComposeItem {
}
