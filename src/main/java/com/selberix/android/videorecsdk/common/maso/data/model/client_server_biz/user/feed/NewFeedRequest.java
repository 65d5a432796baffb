/*
 * Request model with five fields: ucid, videoId, gameId, content and originType. The constructor
 * fills data so toString can render them after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.feed.newFeed; toString keys the response cache.
 */
@ModelRef
public class NewFeedRequest extends NGRequest<NewFeedRequest.Data> {

    public NewFeedRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.feed.newFeed?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Long ucid;
        public String videoId;
        public Integer gameId;
        public String content;
        public Integer originType;

        @Override
        public String toString() {
            // All five are joined in declared order with no separator: ucid 7, videoId "v", gameId
            // 2, content "hi" and originType 1 give "7v2hi1".
            return "" + ucid + videoId + gameId + content + originType;
        }
    }
}
