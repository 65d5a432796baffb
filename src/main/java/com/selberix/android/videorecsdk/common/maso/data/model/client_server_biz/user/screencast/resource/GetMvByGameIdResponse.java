/*
 * Holds the MV entries for a game as a state and a list of MvDTO.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.norrirel.videorecsdk.spi.dto.user.screencast.MvDTO;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class GetMvByGameIdResponse extends NGResponse<GetMvByGameIdResponse.Result> {

    public GetMvByGameIdResponse() {
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public List<MvDTO> data;

        public Result() {
            // data starts as an empty list, so loops over it need no null check on a fresh Result.
            data = new ArrayList<>();
        }
    }
}
