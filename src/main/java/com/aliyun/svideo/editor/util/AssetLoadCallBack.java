package com.aliyun.svideo.editor.util;

/**
 * 资源加载回调
 */
public interface AssetLoadCallBack {

    /**
     * 加载完成
     */
    void loadCompleted();
}
