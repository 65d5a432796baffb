/*
 * Holds the parsed reply of the getTemplateById call: a single TemplateDTO and an NGState inside
 * the result field inherited from NGResponse.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

/**
 * @response('client_server_biz.user.screencast.resource.getTemplateById')
 */
@ModelRef
public class GetTemplateByIdResponse extends NGResponse<GetTemplateByIdResponse.Result> {

    /**
     * Pojo: Result
     */
    @ModelRef
    public static class Result {

        // Field name: data, type: com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO
        public TemplateDTO data;

        // Field name: state, type: com.norrirel.videorecsdk.spi.dto.NGState
        public NGState state;


    }

    /**
     * The result object exists from construction, but both data and state start null, so a caller
     * must check data before using the template.
     */
    public GetTemplateByIdResponse() {

        result = new Result();
    }


}
