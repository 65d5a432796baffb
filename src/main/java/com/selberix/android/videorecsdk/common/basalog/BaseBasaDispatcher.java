/*
 * Serves as the base for per-type dispatchers. BasaReporter.registerType stamps the type,
 * subclasses decide in enqueueReport when reports go out, and performUpload forwards a batch of
 * raw lines to the configured BasaLogUploader.
 */
package com.selberix.android.videorecsdk.common.basalog;

import com.selberix.android.videorecsdk.common.thread.DataCallback;

import java.util.List;

public abstract class BaseBasaDispatcher {
    public static final String KEY_CODE = "_code";
    public static final String KEY_MESSAGE = "_msg";
    public static final String KEY_SUBTYPE = "_subtype";
    private String mType;
    private BasaLogUploader mUploader;

    public abstract void enqueueReport(BasaReport basaReport);

    public String getType() {
        return this.mType;
    }

    protected void setType(String type) {
        this.mType = type;
    }

    public BasaLogUploader getUploader() {
        return this.mUploader;
    }

    protected void setUploader(BasaLogUploader uploader) {
        this.mUploader = uploader;
    }

    protected void performUpload(String type, List<String> rawList, DataCallback<Void> callback) {
        // Does nothing when no uploader was set, so the callback is then never invoked.
        if (this.mUploader != null) {
            this.mUploader.upload(type, rawList, callback);
        }
    }
}
