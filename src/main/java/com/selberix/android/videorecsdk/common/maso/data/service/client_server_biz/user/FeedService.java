/*
 * Declares three POST endpoints for a user's feed, covering deleting one's own video, listing
 * published feeds and posting a new feed. Each sends its request model as the body and returns a
 * Call of the matching response. The version sits in each path's query string, and all three are
 * tagged "client_server_biz". FeedServiceImpl creates the implementation and fills the request
 * fields.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.DeleteOwnVideoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.DeleteOwnVideoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.ListPublishedFeedV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.ListPublishedFeedV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.NewFeedRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.NewFeedResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * The path string is the whole route, so a different version needs a changed annotation.
 */
public interface FeedService {
    /**
     * /api/client_server_biz.user.feed.deleteOwnVideo
     */
    @POST("/api/client_server_biz.user.feed.deleteOwnVideo?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<DeleteOwnVideoResponse> deleteOwnVideo(@Body DeleteOwnVideoRequest request);
    
    /**
     * /api/client_server_biz.user.feed.listPublishedFeedV2
     */
    @POST("/api/client_server_biz.user.feed.listPublishedFeedV2?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<ListPublishedFeedV2Response> listPublishedFeedV2(@Body ListPublishedFeedV2Request request);
    
    /**
     * /api/client_server_biz.user.feed.newFeed
     */
    @POST("/api/client_server_biz.user.feed.newFeed?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<NewFeedResponse> newFeed(@Body NewFeedRequest request);
}
