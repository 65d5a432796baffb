/*
 * Declares one POST endpoint that asks whether a user has bound a mobile number, sending a
 * HasBindMobileRequest as the body and returning a Call. It is tagged "client_server_biz", with
 * the version in its path.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface InfoService {
    /**
     * /api/client_server_biz.user.info.hasBindMobile
     */
    @POST("/api/client_server_biz.user.info.hasBindMobile?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<HasBindMobileResponse> hasBindMobile(@Body HasBindMobileRequest request);
}
