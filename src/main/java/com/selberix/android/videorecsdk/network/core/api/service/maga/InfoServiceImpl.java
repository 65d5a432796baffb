/*
 * Wraps one InfoService proxy in an enum singleton and offers info(), which sends a fresh, empty
 * InfoRequest on every call.
 */
package com.selberix.android.videorecsdk.network.core.api.service.maga;

import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.InfoResponse;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;

/**
 * maga.system.info: tells the client its address as the gateway sees it (result.yourIp).
 */
public enum InfoServiceImpl {
    INSTANCE;

    /**
     * Built while the enum initializes, so NGService.INSTANCE.retrofit has to exist before
     * INSTANCE is first touched.
     */
    private InfoService delegate = NGService.INSTANCE.retrofit.create(InfoService.class);

    public NGCall<InfoResponse> info() {
        return (NGCall<InfoResponse>) delegate.info(new InfoRequest());
    }
}
