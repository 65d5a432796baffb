/*
 * Holds the reply to deleting one of the user's own videos, as a state plus a
 * DeleteOwnVideoDataDTO.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.feed;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.feed.DeleteOwnVideoDataDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class DeleteOwnVideoResponse extends NGResponse<DeleteOwnVideoResponse.Result> {

    public DeleteOwnVideoResponse() {
        // Only the Result is created here; its state and data stay null until something assigns
        // them.
        result = new Result();
    }

    @ModelRef
    public static class Result {
        public NGState state;
        public DeleteOwnVideoDataDTO data;
    }
}
