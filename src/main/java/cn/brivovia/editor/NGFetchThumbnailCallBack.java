/*
 * Signals that fetching thumbnails completed or failed, carrying no data.
 */
package cn.brivovia.editor;

/**
 * 回调抽帧数据
 */
public interface NGFetchThumbnailCallBack {

    void onCompleted();

    void onFailed();
}
