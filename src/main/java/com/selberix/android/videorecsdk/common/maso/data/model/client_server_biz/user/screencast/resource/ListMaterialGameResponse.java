/*
 * Holds the parsed reply of the listMaterialGame call: a list of MaterialGameDTO entries and an
 * NGState, placed in the result field that NGResponse provides.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialGameDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.listMaterialGame')
 */
@ModelRef
public class ListMaterialGameResponse extends NGResponse<ListMaterialGameResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialGameDTO>
        public List<MaterialGameDTO> data = new ArrayList<>();

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * With the result created here, result.data begins as an empty list that callers can iterate
     * without a null check; result.state begins null.
     */
    public ListMaterialGameResponse() {

        result = new Result();
    }


}
