/*
 * Declares the transport that sends one batch of raw log lines for a log type and reports the
 * outcome through a callback, alongside a set of named integer result codes.
 */
package com.selberix.android.videorecsdk.common.basalog;

import com.selberix.android.videorecsdk.common.thread.DataCallback;

import java.util.List;

/**
 * BasaLog 通用的上传模块接口
 */
public interface BasaLogUploader {

    int CODE_UNEXPECTED_EXCEPTION = 101;
    int CODE_EMPTY_DATA = 102;
    int CODE_EMPTY_RESPONSE = 103;
    int CODE_EMPTY_LOG_TYPE = 104;
    int CODE_FAIL_PREPARE = 105;
    int CODE_FAIL_REQUEST = 106;

    void upload(String logType, List<String> rawList, DataCallback<Void> callback);
}
