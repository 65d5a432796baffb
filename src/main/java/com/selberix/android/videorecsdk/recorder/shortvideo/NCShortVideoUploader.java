/*
 * Holds upload state. The constructor records an "upload" event through a LogManager built on the
 * application context and submits it. startUpload logs and clears a cancel flag, cancelUpload logs
 * and sets it, and the two listener setters only store their listeners.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import android.content.Context;

import com.selberix.android.videorecsdk.recorder.shortvideo.core.LogManager;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;

public final class NCShortVideoUploader {

    private static final String TAG = "NCShortVideoUploader";
    /**
     * Volatile, so a flag set by cancelUpload on one thread is seen by code reading it on another.
     */
    private volatile boolean mIsCancelled = false;
    private NCUploadResultListener mUploadResultListener;
    private NCUploadProgressListener mUploadProgressListener;
    private LogManager mLogManager;

    public NCShortVideoUploader(Context context, NCUploadSetting uploadSetting) {
        // Takes the application context, so the manager does not keep the caller's context.
        mLogManager = LogManager.init(context.getApplicationContext());
        mLogManager.eventCode("upload");
        mLogManager.submit();
    }

    public void startUpload(String uploadFilePath,String token) {
        // The two-argument form passes a null customKey.
        startUpload(uploadFilePath,null,token);
    }

    public void startUpload(String uploadFilePath,String customKey,String token) {
        EventLog.EVENT_LOG_UPLOAD.i(TAG,"startMuxer upload");
        mIsCancelled = false;
    }

    public void cancelUpload() {
        EventLog.EVENT_LOG_UPLOAD.i(TAG,"cancel upload");
        mIsCancelled = true;
    }

    public void setUploadResultListener(NCUploadResultListener uploadResultListener) {
        mUploadResultListener = uploadResultListener;
    }

    public void setUploadProgressListener(NCUploadProgressListener uploadProgressListener) {
        mUploadProgressListener = uploadProgressListener;
    }

}
