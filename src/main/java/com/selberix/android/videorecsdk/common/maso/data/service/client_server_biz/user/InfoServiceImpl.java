/*
 * Gives singleton access to the mobile-binding check. It puts the given ucid into a new request
 * and returns the delegate's Call cast to NGCall.
 */
package com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user;

import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileRequest;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.info.HasBindMobileResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum InfoServiceImpl {
    INSTANCE;

    private InfoService delegate = NGService.INSTANCE.retrofit.create(InfoService.class);

    /**
     * /api/client_server_biz.user.info.hasBindMobile
     */
    public NGCall<HasBindMobileResponse> hasBindMobile(
            Long ucid
    ) {
        HasBindMobileRequest request = new HasBindMobileRequest();
        request.data.ucid = ucid;
        // The cast assumes the call adapter returns NGCall; otherwise it throws
        // ClassCastException.
        NGCall<HasBindMobileResponse> call = (NGCall<HasBindMobileResponse>) delegate.hasBindMobile(request);
        return call;
    }
}
