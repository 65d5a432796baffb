/*
 * Wraps a log type and a list of log lines into an upload request and hands it to a LogService
 * proxy. The proxy is created once from the shared NGService retrofit instance, and the returned
 * call is not yet executed.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.noah_log;

import com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log.UploadRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log.UploadResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

import java.util.List;

public enum LogServiceImpl {
    INSTANCE;

    private LogService delegate = NGService.INSTANCE.retrofit.create(LogService.class);

    public NGCall<UploadResponse> upload(String logType, List<String> logs) {
        UploadRequest req = new UploadRequest();
        req.data.logType = logType;
        req.data.logs = logs;
        // The cast relies on the proxy returning NGCall objects; any other Call type fails here
        // with a ClassCastException.
        NGCall<UploadResponse> call = (NGCall<UploadResponse>) delegate.upload(req);
        return call;
    }
}
