/*
 * Declares the info endpoint as a POST of an InfoRequest body, with the versioned path and
 * business type given by the annotations; InfoServiceImpl turns it into a callable proxy through
 * NGService's retrofit.
 */
package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoResponse;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface InfoService {
    @POST("/api/maga.system.info?ver=1.0.0")
    @BusinessType("maga.system.info")
    Call<InfoResponse> info(@Body InfoRequest request);
}
