/*
 * Holds the parsed reply of the getRecommendMusic call: a list of RecommendMusicDTO items and an
 * NGState, kept in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.RecommendMusicDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getRecommendMusic')
 */
@ModelRef
public class GetRecommendMusicResponse extends NGResponse<GetRecommendMusicResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.RecommendMusicDTO>
        public List<RecommendMusicDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * Creating the result here means result.data starts as an empty list rather than null, so
     * callers can loop over it safely; result.state starts null.
     */
    public GetRecommendMusicResponse() {

        result = new Result();
    }


}
