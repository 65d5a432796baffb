package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * 上传接口.
 */

public interface IAcLogReport {
    /**
     * 上传接口, 自行处理网络请求.
     *
     * @param data     需要上传的数据
     * @param listener 对应回调函数
     */
    void upload(String data, IAcLogUploadListener listener);
}
