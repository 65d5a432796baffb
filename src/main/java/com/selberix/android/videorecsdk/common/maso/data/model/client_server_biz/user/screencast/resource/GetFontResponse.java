/*
 * Holds the reply for a single font, as a state and one FontDTO instead of a list.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.FontDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class GetFontResponse extends NGResponse<GetFontResponse.Result> {

    public GetFontResponse() {
        // Result has no constructor, so data starts null and needs a check before use.
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public FontDTO data;

    }
}
