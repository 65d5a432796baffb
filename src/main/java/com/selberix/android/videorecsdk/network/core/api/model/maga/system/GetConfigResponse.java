/*
 * Response model listing gateways. Each Gateways entry has an id, a name and a domain, and each
 * GatewayOfBackend maps a backend id to a list of gateway strings. The result and all lists start
 * empty rather than null, so iterating over them needs no null check until something assigns null.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

import java.util.ArrayList;
import java.util.List;

@ModelRef
public class GetConfigResponse extends NGResponse<GetConfigResponse.Result> {

    @ModelRef
    public static class Result {
        public List<Gateways> gateways = new ArrayList<>();
        public List<GatewayOfBackend> gatewayOfBackend = new ArrayList<>();
    }

    @ModelRef
    public static class Gateways {
        public String gwId,
                name,
                domain;
    }

    @ModelRef
    public static class GatewayOfBackend {
        public String backendId;
        public List<String> gateways = new ArrayList<>();
    }

    public GetConfigResponse() {
        result = new Result();
    }
}
