/*
 * Request model with gameId, version and appId; the constructor fills data so toString can render
 * them after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.screencast.resource.getCategoryListV2; toString keys the response cache.
 */
@ModelRef
public class GetCategoryListV2Request extends NGRequest<GetCategoryListV2Request.Data> {

    public GetCategoryListV2Request() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.screencast.resource.getCategoryListV2?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Integer gameId;
        public String version;
        public String appId;

        @Override
        public String toString() {
            // The values are joined without a separator: gameId 5, version "2" and appId "x" give
            // "52x", and an unset gameId shows as "null".
            return "" + gameId + version + appId;
        }
    }
}
