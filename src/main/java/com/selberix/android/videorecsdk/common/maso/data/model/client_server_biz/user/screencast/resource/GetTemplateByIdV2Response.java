/*
 * Holds the parsed reply of the getTemplateByIdV2 call, with the same shape as the first version:
 * one TemplateDTO plus an NGState in the inherited result field.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

/**
 * @response('client_server_biz.user.screencast.resource.getTemplateByIdV2')
 */
@ModelRef
public class GetTemplateByIdV2Response extends NGResponse<GetTemplateByIdV2Response.Result> {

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
     * The result is created here, yet data and state inside it start null until they are set, so
     * callers must check them.
     */
    public GetTemplateByIdV2Response() {

        result = new Result();
    }


}
