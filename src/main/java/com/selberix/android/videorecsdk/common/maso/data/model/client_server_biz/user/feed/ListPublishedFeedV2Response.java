/*
 * Holds the reply to the second published-feed listing call, whose data is a PublishedVideoListDTO
 * instead of the FeedVideoListDTO in ListPublishedFeedResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoListDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class ListPublishedFeedV2Response extends NGResponse<ListPublishedFeedV2Response.Result> {

    public ListPublishedFeedV2Response() {
        // Only Result itself is created here; its state and data start null.
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public PublishedVideoListDTO data;
    }
}
