/*
 * Holds the parsed reply of the getTemplateListV2 call, with the same shape as the first version:
 * a list of TemplateDTO items, NGPagination paging details and an NGState in the inherited result
 * field.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.norrirel.cs.spi.dto.NGPagination;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * @response('client_server_biz.user.screencast.resource.getTemplateListV2')
 */
@ModelRef
public class GetTemplateListV2Response extends NGResponse<GetTemplateListV2Response.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: java.util.List<com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO>
        public List<TemplateDTO> data = new ArrayList<>();

        // Field name: page, type: com.norrirel.cs.spi.dto.NGPagination
        public NGPagination page;

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * Here result.data starts as an empty list, while page and state both start null and must be
     * checked before use.
     */
    public GetTemplateListV2Response() {

        result = new Result();
    }


}
