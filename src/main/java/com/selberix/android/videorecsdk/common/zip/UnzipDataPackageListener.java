package com.selberix.android.videorecsdk.common.zip;

/**
 * These error codes are negative, which keeps them apart from the positive codes in
 * ZipExceptionConstants.
 */
public interface UnzipDataPackageListener {

    int ERROR_INSUFFICIENT_SPACE = -1;
    int ERROR_UNZIP_IO_EXCEPTION = -2;

    /**
     * 在开始解压时候执行
     */
    void onPrepare();

    /**
     * 进度更新回调
     *
     * @param progress 进度百分比
     */
    void onProgressUpdate(double progress);

    /**
     * 解压完成时候执行
     */
    void onComplete();

    /**
     * 解压失败时回调
     *
     * @param errCode 错误码
     */
    void onError(int errCode);
}
