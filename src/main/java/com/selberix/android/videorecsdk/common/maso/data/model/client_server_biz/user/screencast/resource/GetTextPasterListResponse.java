/*
 * Holds the parsed reply of the getTextPasterList call: a list of TextPasterListDTO groups and an
 * NGState, stored in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TextPasterListDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getTextPasterList')
 */
@ModelRef
public class GetTextPasterListResponse extends NGResponse<GetTextPasterListResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.TextPasterListDTO>
        public List<TextPasterListDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * Creating the result here leaves result.data as an empty list instead of null before it is
     * filled; result.state stays null until it is set.
     */
    public GetTextPasterListResponse() {

        result = new Result();
    }


}
