/*
 * Holds the parsed reply of the getTemplateList call: a list of TemplateDTO items, NGPagination
 * paging details and an NGState, all inside the result field that NGResponse provides.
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
 * @response('client_server_biz.user.screencast.resource.getTemplateList')
 */
@ModelRef
public class GetTemplateListResponse extends NGResponse<GetTemplateListResponse.Result> {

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
     * The result exists from construction, with data as an empty list; page and state start null,
     * so paging code must check page before reading it.
     */
    public GetTemplateListResponse() {

        result = new Result();
    }


}
