/*
 * Declares the stat endpoint as a POST of a StatRequest body to the versioned path, tagged with
 * its business type and answered with a StatResponse; StatServiceImpl creates the proxy and fills
 * the body.
 */
package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.StatRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.StatResponse;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface StatService {
    @POST("/api/maga.system.stat?ver=1.1.0")
    @BusinessType("maga.system.stat")
    Call<StatResponse> stat(@Body StatRequest request);
}
