/*
 * Reports an upload's outcome: success, or failure with its cause.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * 上传回调接口.
 * <p>
 * 客户可以根据自身需求处理失败重传等操作.
 */

public interface IAcLogUploadListener {

    void onUploadSuccess();

    void onUploadFailed(Exception e);
}
