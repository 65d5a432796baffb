/*
 * Holds an action code and a time for the behavior upload call; the constructor fills data so
 * toString has a Data object whose text it appends after the path and version.
 */
package com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/masia_appinfo.client.behavior.upload; toString keys the response cache.
 */
@ModelRef
public class UploadRequest extends NGRequest<UploadRequest.Data> {

    public UploadRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/masia_appinfo.client.behavior.upload?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Integer action;
        public Long time;

        @Override
        public String toString() {
            // Joins both fields with no separator: action 3 and time 1000 give "31000", and an
            // unset field renders as "null".
            return "" + action + time;
        }
    }
}
