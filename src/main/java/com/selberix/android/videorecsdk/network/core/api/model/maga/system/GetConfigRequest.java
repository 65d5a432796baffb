/*
 * Request for the configuration call. Data has no fields, and toString returns a fixed path with
 * version 1.0.0 that includes nothing from the body.
 */
package com.selberix.android.videorecsdk.network.core.api.model.maga.system;

import com.selberix.android.videorecsdk.network.core.annotation.ModelRef;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;

@ModelRef
public class GetConfigRequest extends NGRequest<GetConfigRequest.Data> {

    @ModelRef
    public static class Data {

    }

    public GetConfigRequest() {
        data = new Data();
    }

    @Override
    public String toString() {
        return "/api/maga.system.getConfig?ver=1.0.0";
    }
}
