/*
 * Holds the list of available fonts as a state and a list of FontDTO, with no paging field.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.FontDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class GetFontListResponse extends NGResponse<GetFontListResponse.Result> {

    public GetFontListResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public List<FontDTO> data;

        public Result() {
            // Starting with an empty list lets callers iterate a fresh Result without a null
            // check.
            data = new ArrayList<>();
        }
    }
}
