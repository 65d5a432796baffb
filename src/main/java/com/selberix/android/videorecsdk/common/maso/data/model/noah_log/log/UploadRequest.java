/*
 * Describes the log upload request, which carries a log type and a list of log lines. toString
 * appends both to the fixed path and version.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.noah_log.log;

import java.util.List;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/noah_log.log.upload; toString keys the response cache.
 */
@ModelRef
public class UploadRequest extends NGRequest<UploadRequest.Data> {

    public UploadRequest() {
        // Data is created here because toString dereferences it.
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/noah_log.log.upload?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public String logType;
        public List<String> logs;

        @Override
        public String toString() {
            // The list goes through NGRequest.aryToStr only when it is non-null; a null list
            // becomes the literal "null". No separator follows logType.
            return "" + logType + (logs == null ? "null" : NGRequest.aryToStr(logs));
        }
    }
}
