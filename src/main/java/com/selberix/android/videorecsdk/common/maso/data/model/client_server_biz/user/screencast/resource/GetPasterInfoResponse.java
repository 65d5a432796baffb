/*
 * Holds the parsed reply of the getPasterInfo call: a list of PasterInfoDTO items and an NGState,
 * wrapped in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.PasterInfoDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getPasterInfo')
 */
@ModelRef
public class GetPasterInfoResponse extends NGResponse<GetPasterInfoResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.PasterInfoDTO>
        public List<PasterInfoDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * The result is created up front, so result.data is an empty list, not null, until it is
     * filled, while result.state starts null.
     */
    public GetPasterInfoResponse() {

        result = new Result();
    }


}
