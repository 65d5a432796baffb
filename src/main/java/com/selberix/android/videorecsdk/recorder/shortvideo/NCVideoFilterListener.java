package com.selberix.android.videorecsdk.recorder.shortvideo;

/**
 * 编辑预览与保存时的外部滤镜回调
 */
public interface NCVideoFilterListener {
}
