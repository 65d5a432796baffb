/*
 * Gives singleton access to the three feed endpoints. Each method creates a request model, copies
 * its parameters into request.data, calls the delegate and casts the result to NGCall. The
 * delegate comes from NGService's retrofit when the enum is first initialised, so that instance
 * must exist first.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.DeleteOwnVideoRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.DeleteOwnVideoResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.ListPublishedFeedV2Request;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.ListPublishedFeedV2Response;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.NewFeedRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.NewFeedResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum FeedServiceImpl {
    INSTANCE;

    /**
     * Built once at enum initialisation and shared by all three methods.
     */
    private FeedService delegate = NGService.INSTANCE.retrofit.create(FeedService.class);

    /**
     * /api/client_server_biz.user.feed.deleteOwnVideo
     */
    public NGCall<DeleteOwnVideoResponse> deleteOwnVideo(
            Long contentId
    ) {
        DeleteOwnVideoRequest request = new DeleteOwnVideoRequest();
        // A null contentId is stored as is and goes into the request body unchanged.
        request.data.contentId = contentId;
        NGCall<DeleteOwnVideoResponse> call = (NGCall<DeleteOwnVideoResponse>) delegate.deleteOwnVideo(request);
        return call;
    }

    /**
     * /api/client_server_biz.user.feed.listPublishedFeedV2
     */
    public NGCall<ListPublishedFeedV2Response> listPublishedFeedV2(
            Long ucid,
            Integer page,
            Integer size
    ) {
        ListPublishedFeedV2Request request = new ListPublishedFeedV2Request();
        request.data.ucid = ucid;
        // page and size are passed through untouched; this method applies no range or null checks.
        request.data.page = page;
        request.data.size = size;
        NGCall<ListPublishedFeedV2Response> call = (NGCall<ListPublishedFeedV2Response>) delegate.listPublishedFeedV2(request);
        return call;
    }

    /**
     * /api/client_server_biz.user.feed.newFeed
     */
    public NGCall<NewFeedResponse> newFeed(
            Long ucid,
            String videoId,
            Integer gameId,
            String content,
            Integer originType
    ) {
        // Copies all five arguments in the parameter order; null values are not filtered.
        NewFeedRequest request = new NewFeedRequest();
        request.data.ucid = ucid;
        request.data.videoId = videoId;
        request.data.gameId = gameId;
        request.data.content = content;
        request.data.originType = originType;
        // The cast relies on the call adapter producing NGCall, and any other Call type throws
        // ClassCastException.
        NGCall<NewFeedResponse> call = (NGCall<NewFeedResponse>) delegate.newFeed(request);
        return call;
    }
}
