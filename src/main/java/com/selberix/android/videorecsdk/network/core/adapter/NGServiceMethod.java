/*
 * Adds gateway data to the base ServiceMethod: business type, page type, gateway, and the
 * interceptors and cache of its NGRetrofit. It also builds a header set when constructed.
 * NGBuilder runs the base parse, reads the two annotations, then constructs the method. copy gives
 * a call a clone whose multiBaseUrls list can change without touching the source method.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import com.selberix.android.videorecsdk.network.core.annotation.BusinessType;
import com.selberix.android.videorecsdk.network.core.annotation.PageType;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.http.Headers;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.DroidCacheManager;
import com.selberix.android.videorecsdk.network.core.retrofit.ServiceMethod;
import com.selberix.android.videorecsdk.network.core.util.MagaUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A gateway service method: its @BusinessType picks the gateways, its @PageType ("index",
 * "cursor" or none) the paging; it shares the interceptors and the cache of its NGRetrofit.
 */
public class NGServiceMethod<T> extends ServiceMethod<T> implements Cloneable {

    public String businessType;
    public String pageType;
    public String gateWay;
    public List<Interceptor> interceptors;
    public DroidCacheManager cacheManager;

    NGServiceMethod(NGBuilder<T> builder) {
        super(builder);
        this.businessType = builder.businessType;
        this.pageType = builder.pageType;
        // Interceptors and cache are references to the NGRetrofit's own objects, so every method
        // built from one NGRetrofit shares them.
        this.interceptors = builder.ngRetrofit.interceptors;
        this.cacheManager = builder.ngRetrofit.cacheManager;
        MagaManager m = MagaManager.INSTANCE;
        // Business types on MagaUtils.businessTypeWhiteList skip the x-mg-client header below.
        boolean system = MagaUtils.businessTypeWhiteList.contains(businessType);
        // Null MagaManager fields become empty header values. The trace id is the time in ms at
        // which this method is constructed.
        Headers.Builder hb = new Headers.Builder()
                .add("user-agent", nonNull(m.userAgent))
                .add("x-mg-agent", nonNull(m.agent))
                .add("x-mg-alg", nonNull(m.alg))
                .add("x-mg-appkey", nonNull(m.appkey))
                .add("x-mg-uid", nonNull(m.uid))
                .add("x-mg-vid", "")
                .add("x-mg-traceid", String.valueOf(System.currentTimeMillis()))
                .add("x-mg-ast", nonNull(m.ast));
        // Added only when the business type is off the white list and MagaManager already has an
        // init config.
        if (!system && m.getInitConfig() != null) {
            hb.add("x-mg-client", m.getMgClientEx());
        }
        this.headers = hb.build();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The method for one call: its gateways, url and signed headers are written per call, so each
     * call gets its own copy of the cached method, read when the call is sent.
     */
    @SuppressWarnings("unchecked")
    NGServiceMethod<T> copy() {
        try {
            // clone is shallow, so headers, interceptors and the cache stay shared. Only
            // multiBaseUrls gets a fresh list, so changes to it for one call leave the source
            // method's list as it was.
            NGServiceMethod<T> copy = (NGServiceMethod<T>) clone();
            copy.multiBaseUrls = new ArrayList<>(multiBaseUrls);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    public void setGateway(String gateWay) {
        this.gateWay = gateWay;
    }

    public static class NGBuilder<T> extends ServiceMethod.Builder<T> {
        private final NGRetrofit ngRetrofit;
        private String businessType = "";
        private String pageType;

        public NGBuilder(NGRetrofit retrofit, Method method) {
            super(retrofit, method);
            this.ngRetrofit = retrofit;
        }

        @Override
        public NGServiceMethod<T> build() {
            parse();
            // Only @BusinessType and @PageType are read by this loop; any other annotation is
            // passed over here.
            for (Annotation annotation : methodAnnotations) {
                if (annotation instanceof BusinessType) {
                    businessType = ((BusinessType) annotation).value();
                } else if (annotation instanceof PageType) {
                    pageType = ((PageType) annotation).value();
                }
            }
            return new NGServiceMethod<>(this);
        }
    }
}
