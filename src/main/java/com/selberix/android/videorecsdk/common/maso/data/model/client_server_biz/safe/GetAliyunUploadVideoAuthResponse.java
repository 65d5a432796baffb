/*
 * Holds the reply to the video upload authorization call as a flat Result of a state and four
 * strings, with no Parcel support.
 */
package com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe;

import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class GetAliyunUploadVideoAuthResponse extends NGResponse<GetAliyunUploadVideoAuthResponse.Result> {

    public GetAliyunUploadVideoAuthResponse() {
        // Result has no constructor, so all five of its fields stay null until assigned.
        result = new Result();
    }

    @ModelRef
    public static class Result {

        public NGState state;
        public String videoId;
        public String requestId;
        public String uploadAuth;
        public String uploadAddress;
    }

}
