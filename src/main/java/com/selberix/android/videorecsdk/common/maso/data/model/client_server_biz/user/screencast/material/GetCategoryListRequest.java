/*
 * Request model with a category type, game id, version, app id and an NGPage; the constructor
 * fills data so toString can render all five after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.screencast.material.getCategoryList; toString keys the response cache.
 */
@ModelRef
public class GetCategoryListRequest extends NGRequest<GetCategoryListRequest.Data> {

    public GetCategoryListRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.screencast.material.getCategoryList?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Integer categoryType;
        public Integer gameId;
        public String version;
        public String appId;
        public NGPage page;

        @Override
        public String toString() {
            // Joins the five values with "&" in declared order. For example, categoryType 1,
            // gameId 2, version "v", appId "a" and a null page give "1&2&v&a&null", while a page
            // that is set contributes its own toString text.
            return "" + categoryType + "&" + gameId + "&" + version + "&" + appId + "&" + page;
        }
    }
}
