/*
 * Holds the reply to the second course group call, with the same fields as GetCourseGroupResponse:
 * a state, a list of CourseGroupDTO and a page.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.norrirel.cs.spi.dto.NGPagination;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseGroupDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class GetCourseGroupV2Response extends NGResponse<GetCourseGroupV2Response.Result> {

    public GetCourseGroupV2Response() {
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public List<CourseGroupDTO> data;
        public NGPagination page;

        public Result() {
            // An empty list here keeps data non-null on a fresh Result. The page field still
            // starts null.
            data = new ArrayList<>();
        }
    }

}
