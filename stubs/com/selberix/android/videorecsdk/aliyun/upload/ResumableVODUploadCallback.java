// Stand-in for the VOD upload SDK: the upload event callback; every event is empty by default.
package com.selberix.android.videorecsdk.aliyun.upload;

import com.selberix.android.videorecsdk.aliyun.upload.model.UploadFileInfo;
import com.selberix.android.videorecsdk.aliyun.upload.model.VodUploadResult;

/**
 * Subclasses override only the events they need, and any event they don't override is ignored.
 */
public abstract class ResumableVODUploadCallback {
    public void onUploadStarted(UploadFileInfo info) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadSucceed(UploadFileInfo info) {
    }

    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
    }

    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    public void onUploadTokenExpired() {
    }

    public void onUploadRetry(String code, String message) {
    }

    public void onUploadRetryResume() {
    }
}
