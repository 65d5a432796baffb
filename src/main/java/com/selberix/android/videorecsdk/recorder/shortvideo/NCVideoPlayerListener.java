package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 编辑预览播放状态回调
 */
public interface NCVideoPlayerListener {
}
