/*
 * Gives singleton access to the two upload-credential endpoints. Each method builds a request
 * model, copies its arguments in, calls the SafeService delegate and returns the result as an
 * NGCall. The delegate is created once when the enum is initialised, so NGService's retrofit must
 * be ready before first use.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadOssAuthResponse;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.safe.GetAliyunUploadVideoAuthResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum SafeServiceImpl {
    INSTANCE;

    /**
     * Created during enum initialisation from NGService.INSTANCE.retrofit. A failure here would
     * fail the first access to INSTANCE.
     */
    private SafeService delegate = NGService.INSTANCE.retrofit.create(SafeService.class);

    /**
     * /api/client_server_biz.safe.getAliyunUploadOssAuth
     */
    public NGCall<GetAliyunUploadOssAuthResponse> getAliyunUploadOssAuth(
            Long ucid,
            Integer gameId,
            Integer originType
    ) {
        GetAliyunUploadOssAuthRequest request = new GetAliyunUploadOssAuthRequest();
        // Writes into data.stsTokenReq, which must already exist after the request constructor; a
        // null there throws NullPointerException.
        request.data.stsTokenReq.ucid = ucid;
        request.data.stsTokenReq.gameId = gameId;
        request.data.stsTokenReq.originType = originType;
        // The cast expects the call adapter to return an NGCall; any other Call type fails with
        // ClassCastException.
        NGCall<GetAliyunUploadOssAuthResponse> call = (NGCall<GetAliyunUploadOssAuthResponse>) delegate.getAliyunUploadOssAuth(request);
        return call;
    }

    /**
     * /api/client_server_biz.safe.getAliyunUploadVideoAuth
     */
    public NGCall<GetAliyunUploadVideoAuthResponse> getAliyunUploadVideoAuth(
    ) {
        // Takes no arguments and sends the request exactly as its constructor builds it.
        GetAliyunUploadVideoAuthRequest request = new GetAliyunUploadVideoAuthRequest();
        NGCall<GetAliyunUploadVideoAuthResponse> call = (NGCall<GetAliyunUploadVideoAuthResponse>) delegate.getAliyunUploadVideoAuth(request);
        return call;
    }
}
