/*
 * Holds the answer to the log upload call. The constructor creates Result, so result is non-null
 * straight after construction.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;

/**
 * Answer of noah_log.log.upload; only result.state is read.
 */
@ModelRef
public class UploadResponse extends NGResponse<UploadResponse.Result> {

    public UploadResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
    }
}
