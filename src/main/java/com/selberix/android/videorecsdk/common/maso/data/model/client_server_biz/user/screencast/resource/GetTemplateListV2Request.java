/*
 * Describes the paged template list request. The constructor creates an empty Data, callers fill
 * its fields, and toString appends Data's string to the fixed path and version.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.screencast.resource.getTemplateListV2; toString keys the response cache.
 */
@ModelRef
public class GetTemplateListV2Request extends NGRequest<GetTemplateListV2Request.Data> {

    public GetTemplateListV2Request() {
        // Data is created up front so callers can set fields directly, and toString relies on data
        // being non-null.
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.screencast.resource.getTemplateListV2?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Integer gameId;
        public Integer categoryId;
        public String version;
        public String appId;
        public NGPage page;

        @Override
        public String toString() {
            // Fields are joined by '&', and unset ones print as "null"; gameId 5 and categoryId 2
            // alone give "5&2&null&null&null".
            return "" + gameId + "&" + categoryId + "&" + version + "&" + appId + "&" + page;
        }
    }
}
