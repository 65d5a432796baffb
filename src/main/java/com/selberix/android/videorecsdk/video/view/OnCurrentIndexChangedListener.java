package com.selberix.android.videorecsdk.video.view;

/**
 * 选中某个片段的监听
 */
public interface OnCurrentIndexChangedListener {
    /**
     * 选中index变化
     */
    void onCurrentIndexChanged(int currentIndex);
}
