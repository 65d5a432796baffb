/*
 * Declares two POST endpoints that return upload credentials, each sending a request model as the
 * body and returning a Call for its response type. The version is a query parameter inside each
 * path, and both are tagged with the "client_server_biz" business type. SafeServiceImpl creates an
 * implementation of this interface from NGService's retrofit instance and fills the request
 * models.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;

/**
 * Changing a path or version here changes the URL each call sends.
 */
public interface SafeService {
    /**
     * /api/client_server_biz.safe.getAliyunUploadOssAuth
     */
    @POST("/api/client_server_biz.safe.getAliyunUploadOssAuth?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<GetAliyunUploadOssAuthResponse> getAliyunUploadOssAuth(@Body GetAliyunUploadOssAuthRequest request);
    
    /**
     * /api/client_server_biz.safe.getAliyunUploadVideoAuth
     */
    @POST("/api/client_server_biz.safe.getAliyunUploadVideoAuth?ver=1.0.0")
    @BusinessType("client_server_biz")
    Call<GetAliyunUploadVideoAuthResponse> getAliyunUploadVideoAuth(@Body GetAliyunUploadVideoAuthRequest request);
}
