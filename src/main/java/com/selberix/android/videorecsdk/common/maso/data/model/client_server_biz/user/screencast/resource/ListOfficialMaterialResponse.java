/*
 * Holds the parsed reply of the listOfficialMaterial call: a list of MaterialListDTO items,
 * NGPagination paging details and an NGState, kept in the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.norrirel.cs.spi.dto.NGPagination;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialListDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.listOfficialMaterial')
 */
@ModelRef
public class ListOfficialMaterialResponse extends NGResponse<ListOfficialMaterialResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.MaterialListDTO>
        public List<MaterialListDTO> data = new ArrayList<>();

        // Field name: page, type: com.norrirel.cs.spi.dto.NGPagination
        public NGPagination page;

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * The result exists from construction with data as an empty list; page and state start null,
     * so paging logic has to check page before it reads it.
     */
    public ListOfficialMaterialResponse() {

        result = new Result();
    }


}
