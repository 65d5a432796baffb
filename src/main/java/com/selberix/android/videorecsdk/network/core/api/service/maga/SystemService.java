package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectExRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectResponse;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.GetConfigRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.GetConfigResponse;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * System calls of the gateway: getConfig goes to the host MASONotify hands out, connect to the
 * gateway named in the ConnectExRequest (NGRetrofit routes both by their business type).
 */
public interface SystemService {
    @POST("/api/maga.system.getConfig?ver=1.0.0")
    @BusinessType("maga.system.getConfig")
    Call<GetConfigResponse> getConfig(@Body GetConfigRequest request);

    @POST("/api/maga.system.connect?ver=2.0.0")
    @BusinessType("maga.system.connect")
    Call<ConnectResponse> connect(@Body ConnectExRequest request);
}
