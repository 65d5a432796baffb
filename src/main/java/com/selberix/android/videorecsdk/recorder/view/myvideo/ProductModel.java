/*
 * Fetches the current user's published videos through FeedServiceImpl and passes a list to the
 * callback: the returned feed list on a success code, and an empty list on any other code or on
 * failure. deleteProduct forwards a feed id to the service and reports nothing back.
 */
package com.selberix.android.videorecsdk.recorder.view.myvideo;

import android.webkit.ValueCallback;

import com.norrirel.videorecsdk.spi.dto.user.feed.PublishedVideoDTO;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed.ListPublishedFeedV2Response;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.FeedServiceImpl;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductModel {


    public static void requestProducts(final ValueCallback<List<PublishedVideoDTO>> callback) {
        // sUcId is parsed to a long here, so a non-numeric value throws NumberFormatException
        // before any request is made.
        NGCall<ListPublishedFeedV2Response> ngCall = FeedServiceImpl.INSTANCE.listPublishedFeedV2(Long.parseLong(MasoHelper.sUcId), 1, 10
        );
        ngCall.asynExecCallbackOnUI(new NGCallback<ListPublishedFeedV2Response>() {
            @Override
            public void onResponse(Call<ListPublishedFeedV2Response> call, ListPublishedFeedV2Response response) {

                ListPublishedFeedV2Response.Result result = response.result;
                // Only RESPONSE_CODE_SUCCESS yields data; any other code reports an empty list.
                if (result != null && result.state.code == ResponseCode.RESPONSE_CODE_SUCCESS) {
                    // A fresh ArrayList makes the success result modifiable, whereas the empty
                    // results from the other paths come from Collections.emptyList and cannot be
                    // modified.
                    List<PublishedVideoDTO> feedVideoList = new ArrayList<>();
                    // A success with no data still reports an empty list.
                    if (result.data != null) {
                        feedVideoList.addAll(result.data.feedVideoList);
                    }
                    callback.onReceiveValue(feedVideoList);
                } else {
                    callback.onReceiveValue(Collections.<PublishedVideoDTO>emptyList());

                }
            }

            @Override
            public void onFailure(Call<ListPublishedFeedV2Response> call, NGState ngState) {
                // A transport failure is reported the same way as a non-success code, so callers
                // cannot tell the two apart.
                callback.onReceiveValue(Collections.<PublishedVideoDTO>emptyList());
            }
        });
    }

    public static void deleteProduct(long feedId) {
        FeedServiceImpl.INSTANCE.deleteOwnVideo(feedId);
    }
}
