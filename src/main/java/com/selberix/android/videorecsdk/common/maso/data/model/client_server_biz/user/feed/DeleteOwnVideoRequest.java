/*
 * Request model that names the content to delete through a boxed contentId; the constructor
 * creates data so toString can append that id after the version suffix.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

/**
 * Request body of /api/client_server_biz.user.feed.deleteOwnVideo; toString keys the response cache.
 */
@ModelRef
public class DeleteOwnVideoRequest extends NGRequest<DeleteOwnVideoRequest.Data> {

    public DeleteOwnVideoRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/client_server_biz.user.feed.deleteOwnVideo?ver=1.0.0" + data.toString();
    }

    @ModelRef
    public static class Data {
        public Long contentId;

        @Override
        public String toString() {
            // A contentId of 42 gives "42"; left unset, it gives "null".
            return "" + contentId;
        }
    }
}
