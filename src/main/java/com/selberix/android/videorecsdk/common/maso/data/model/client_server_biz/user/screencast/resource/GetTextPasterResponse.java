/*
 * Holds the parsed reply of the getTextPaster call: a list of TextPasterDTO items and an NGState,
 * carried in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TextPasterDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getTextPaster')
 */
@ModelRef
public class GetTextPasterResponse extends NGResponse<GetTextPasterResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.TextPasterDTO>
        public List<TextPasterDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * The result is created up front, so result.data reads as an empty list, not null, until it is
     * filled, while result.state starts null.
     */
    public GetTextPasterResponse() {

        result = new Result();
    }


}
