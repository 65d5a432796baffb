/*
 * Response model for the connect call. The constructor sets result to a new Result, whose single
 * vid string starts null.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class ConnectResponse extends NGResponse<ConnectResponse.Result> {

    @ModelRef
    public static class Result {
        public String vid;
    }

    public ConnectResponse() {
        result = new Result();
    }
}
