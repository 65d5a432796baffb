/*
 * Response model whose Result holds one string, yourIp. The constructor assigns a fresh Result, so
 * result is non-null until it is reassigned.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

@ModelRef
public class InfoResponse extends NGResponse<InfoResponse.Result> {

    @ModelRef
    public static class Result {
        public String yourIp;
    }

    public InfoResponse() {
        result = new Result();
    }
}
