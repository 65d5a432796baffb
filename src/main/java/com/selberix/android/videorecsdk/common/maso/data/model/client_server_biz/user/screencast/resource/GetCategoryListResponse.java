/*
 * Holds the template categories for screencast resources as a state and a list of
 * TemplateCategoryDTO, with no paging field.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateCategoryDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class GetCategoryListResponse extends NGResponse<GetCategoryListResponse.Result> {

    public GetCategoryListResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public List<TemplateCategoryDTO> data;

        public Result() {
            // A fresh Result holds an empty list, so loops over data need no null check until
            // something replaces it.
            data = new ArrayList<>();
        }
    }
}
