/*
 * Holds the reply that lists the user's published feed, with a state and a FeedVideoListDTO as
 * data.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.feed.FeedVideoListDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class ListPublishedFeedResponse extends NGResponse<ListPublishedFeedResponse.Result> {

    public ListPublishedFeedResponse() {
        // The constructor creates only the Result; its state and data start as null.
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public FeedVideoListDTO data;
    }
}
