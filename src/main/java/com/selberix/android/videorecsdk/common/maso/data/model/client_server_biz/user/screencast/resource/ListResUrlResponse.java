/*
 * Holds the parsed reply of the listResUrl call: a list of ResourceUrlInfoDTO entries and an
 * NGState in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceUrlInfoDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.listResUrl')
 */
@ModelRef
public class ListResUrlResponse extends NGResponse<ListResUrlResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceUrlInfoDTO>
        public List<ResourceUrlInfoDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * The result is created up front, so result.data is an empty list, not null, until it is
     * filled, while result.state starts null.
     */
    public ListResUrlResponse() {

        result = new Result();
    }


}
