/*
 * Singleton that creates the BehaviorService proxy once from the shared NGService retrofit when
 * the enum is first used. Each upload(action, time) call then becomes an UploadRequest, and the
 * call is returned to the caller without being run.
 */
package com.selberix.android.videorecsdk.common.maso.api.service.masia_appinfo.client;

import com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior.UploadRequest;
import com.selberix.android.videorecsdk.common.maso.api.model.masia_appinfo.client.behavior.UploadResponse;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

public enum BehaviorServiceImpl {
    INSTANCE;

    private BehaviorService delegate;

    private BehaviorServiceImpl() {
        delegate = NGService.INSTANCE.retrofit.create(BehaviorService.class);
    }

    public NGCall<UploadResponse> upload(
            java.lang.Integer action,

            java.lang.Long time) {
        UploadRequest req = new UploadRequest();

        req.data.action = action;

        req.data.time = time;


        // The cast assumes the retrofit adapter returns NGCall; any other Call type throws
        // ClassCastException here.
        NGCall<UploadResponse> call = (NGCall<UploadResponse>)delegate.upload(req);
        return call;
    }
}
