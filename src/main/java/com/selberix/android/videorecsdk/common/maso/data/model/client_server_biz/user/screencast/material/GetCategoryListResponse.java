/*
 * Holds one page of screencast material categories: a state, a list of ScCategoryItemDTO and an
 * NGPagination.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.material;

import com.norrirel.cs.spi.dto.NGPagination;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ScCategoryItemDTO;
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
        public List<ScCategoryItemDTO> data;
        public NGPagination page;

        public Result() {
            // Starting with an empty list lets callers loop over data or call size() on a fresh
            // Result without a null check. The page field is left null.
            data = new ArrayList<>();
        }
    }
}
