/*
 * Holds the reply to publishing a new feed item, as a state and a PublishFeedData.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.feed.PublishFeedData;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class NewFeedResponse extends NGResponse<NewFeedResponse.Result> {

    public NewFeedResponse() {
        // Result has no constructor, so state and data stay null until they are assigned.
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public PublishFeedData data;
    }
}
