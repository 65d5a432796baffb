/*
 * Holds the parsed reply of the listResMusicUrl call: a list of ResourceMusicUrlInfoDTO entries
 * and an NGState, stored in the result field that NGResponse provides.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceMusicUrlInfoDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.listResMusicUrl')
 */
@ModelRef
public class ListResMusicUrlResponse extends NGResponse<ListResMusicUrlResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceMusicUrlInfoDTO>
        public List<ResourceMusicUrlInfoDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * Creating the result here means result.data starts as an empty list rather than null, which
     * callers can iterate at once; result.state starts null.
     */
    public ListResMusicUrlResponse() {

        result = new Result();
    }


}
