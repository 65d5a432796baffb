/*
 * Enum singleton that copies the NGRetrofit and Handler from MagaManager's service when it is
 * first used, and lets callers add interceptors to that retrofit's list.
 */
package com.selberix.android.videorecsdk.network.core.base.service;

import android.os.Handler;

import com.selberix.android.videorecsdk.network.core.adapter.NGRetrofit;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 根据具体业务拆分的网络服务(restfull->具体方法)
 */
public enum NGService {
    INSTANCE;

    public NGRetrofit retrofit;
    public Handler mainThreadHandler;

    /**
     * The enum constructor runs once, on first access to INSTANCE, so
     * MagaManager.INSTANCE.magaService must already be set by then or this throws.
     */
    NGService() {
        retrofit = MagaManager.INSTANCE.magaService.getServiceRetrofit();
        mainThreadHandler = MagaManager.INSTANCE.magaService.getServiceHandler();
    }

    /**
     * 添加拦截器
     *
     * @param intcp 拦截器
     */
    synchronized public void addInterceptor(Interceptor intcp) {
        List<Interceptor> intcps = retrofit.interceptors;
        // A null list is replaced by a new one and written back; synchronized on the instance, so
        // concurrent adds run one at a time.
        if (intcps == null) {
            intcps = new ArrayList<>();
        }
        intcps.add(intcp);
        retrofit.interceptors = intcps;
    }
}
