/*
 * Request model with ucid, page and size fields; the constructor fills data so toString can render
 * all three after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.feed.listPublishedFeedV2; toString keys the response cache.
 */
@ModelRef
public class ListPublishedFeedV2Request extends NGRequest<ListPublishedFeedV2Request.Data> {

    public ListPublishedFeedV2Request() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.feed.listPublishedFeedV2?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Long ucid;
        public Integer page;
        public Integer size;

        @Override
        public String toString() {
            // The fields are separated by "&": ucid 7, page 1 and size 20 give "7&1&20", and an
            // unset page gives "7&null&20".
            return "" + ucid + "&" + page + "&" + size;
        }
    }
}
