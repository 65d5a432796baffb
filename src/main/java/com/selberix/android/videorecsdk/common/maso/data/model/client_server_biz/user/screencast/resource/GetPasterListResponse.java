/*
 * Holds the parsed reply of the getPasterList call: a list of FrontPasterDTO entries together with
 * an NGState, placed in the result field that NGResponse provides.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.FrontPasterDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getPasterList')
 */
@ModelRef
public class GetPasterListResponse extends NGResponse<GetPasterListResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.FrontPasterDTO>
        public List<FrontPasterDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * With the result created here, callers can iterate result.data as an empty list before
     * anything fills it, while result.state starts null.
     */
    public GetPasterListResponse() {

        result = new Result();
    }


}
