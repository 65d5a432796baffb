/*
 * Declares the behavior upload endpoint: the request object is sent as a POST body to the
 * masia_appinfo behavior upload path at version 1.0.0, tagged with the masia_appinfo business
 * type, and the method returns a call yielding UploadResponse.
 */
package com.selberix.android.videorecsdk.common.maso.api.service.masia_appinfo.client;

import com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior.UploadRequest;
import com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior.UploadResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

public interface BehaviorService {
    @BusinessType("masia_appinfo")
    @POST("/api/masia_appinfo.client.behavior.upload?ver=1.0.0")
    Call<UploadResponse> upload(@Body UploadRequest req);
}
