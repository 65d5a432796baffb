/*
 * Extends the Retrofit core so each service call is routed through SDK gateways with per-call
 * headers. create returns a dynamic proxy whose handler loads the cached NGServiceMethod
 * (refreshing its identity headers under the cache lock), copies it, points the copy at gateways
 * chosen by business type, swaps args[0] for the inner NGRequest, signs it unless WirelessGuard is
 * in use, and wraps everything in an NGMagaHttpCall passed through the method's call adapter. When
 * StatisticsHelper is enabled the proxy also records timing and endpoint data on the call's
 * statistics item. NGBuilder assembles the instance with the SDK thread pool and the NG converter.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.annotation.MagaDebugAttach;
import com.selberix.android.videorecsdk.network.core.annotation.MagaDebugMock;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.ConnectExRequest;
import com.selberix.android.videorecsdk.network.core.api.model.maga.system.MagaRequestParams;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.http.Call;
import com.selberix.android.videorecsdk.network.core.http.Headers;
import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.DroidCacheManager;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.IApiCacheDao;
import com.selberix.android.videorecsdk.network.core.notify.MASONotify;
import com.selberix.android.videorecsdk.network.core.notify.WirelessGuardNotify;
import com.selberix.android.videorecsdk.network.core.retrofit.CallAdapter;
import com.selberix.android.videorecsdk.network.core.retrofit.Converter;
import com.selberix.android.videorecsdk.network.core.retrofit.Platform;
import com.selberix.android.videorecsdk.network.core.retrofit.Retrofit;
import com.selberix.android.videorecsdk.network.core.retrofit.ServiceMethod;
import com.selberix.android.videorecsdk.network.core.retrofit.Utils;
import com.selberix.android.videorecsdk.network.core.statistics.StatisticsHelper;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;
import com.selberix.android.videorecsdk.network.core.util.MagaUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class NGRetrofit extends Retrofit {

    /**
     * Shared source of the nonce sent with each request signature.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    /**
     * Interceptors handed over by NGBuilder; the list is assigned by reference, not copied.
     */
    public List<Interceptor> interceptors;
    /**
     * Stays null until addCacheDao is called.
     */
    public DroidCacheManager cacheManager;
    private IApiCacheDao cacheDao;

    NGRetrofit(Call.Factory callFactory, HttpUrl baseUrl, List<Converter.Factory> converterFactories, List<CallAdapter.Factory> adapterFactories, Executor callbackExecutor, boolean validateEagerly, List<Interceptor> interceptors) {
        super(callFactory, baseUrl, converterFactories, adapterFactories, callbackExecutor, validateEagerly);
        this.interceptors = interceptors;
    }

    /**
     * Replaces any earlier cache manager with a new DroidCacheManager over the given DAO, passing
     * 64 as its first argument.
     */
    public void addCacheDao(IApiCacheDao cacheDao) {
        this.cacheDao = cacheDao;
        cacheManager = new DroidCacheManager(64, this.cacheDao);
    }

    @Override
    public <T> T create(final Class<T> service) {
        Utils.validateServiceInterface(service);
        // With validateEagerly every interface method is parsed up front, so a malformed interface
        // fails here rather than on its first call.
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        // Every interface method call goes through this handler; Object methods and default
        // interface methods bypass the gateway logic.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    private final Platform platform = Platform.get();

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        long begin = 0;
                        long starTime = 0;
                        // begin stays 0 if statistics were off at entry, and the begin != 0 check
                        // below then skips the timing fields even if the flag was switched on
                        // meanwhile.
                        if (StatisticsHelper.isEnable) {
                            begin = SystemClock.elapsedRealtime();
                            starTime = System.currentTimeMillis();
                        }
                        // If the method is a method from Object then defer to normal invocation.
                        if (method.getDeclaringClass() == Object.class) {
                            // Object methods such as toString are invoked on the handler itself,
                            // not on the proxy.
                            return method.invoke(this, args);
                        }
                        if (platform.isDefaultMethod(method)) {
                            return platform.invokeDefaultMethod(method, service, proxy, args);
                        }
                        // loadServiceMethod refreshes the shared cached entry's headers; this call
                        // then works on a copy, whose gateway and header fields the steps below
                        // reassign.
                        NGServiceMethod serviceMethod = ((NGServiceMethod) loadServiceMethod(method)).copy();

                        // Gateway selection must run before args[0] is replaced, because the
                        // connect and maga.default branches cast args[0] to their wrapper request
                        // types.
                        processServiceMethod(serviceMethod, args);

                        NGRequest ngRequest = processServiceMethodArgment(serviceMethod.businessType, args);
                        if (ngRequest != null) {
                            // From here on the call sees the unwrapped NGRequest as its first
                            // argument.
                            args[0] = ngRequest;
                            // The MD5 signature headers are added only when WirelessGuard is not
                            // in use.
                            if (!WirelessGuardNotify.getInstance().isUseWSG()) {
                                processServiceMethodHeader(serviceMethod, ngRequest);
                            }
                        }
                        NGMagaHttpCall okHttpCall = new NGMagaHttpCall<>(serviceMethod, args, serviceMethod.businessType);
                        Object returnValue = serviceMethod.callAdapter.adapt(okHttpCall);

                        if (StatisticsHelper.isEnable) {
                            long end = SystemClock.elapsedRealtime();
                            if (begin != 0) {
                                okHttpCall.statisticsItem.t3 = begin;
                                okHttpCall.statisticsItem.startTm = starTime;
                                // t1 is the handler's own elapsed time: with begin 1000 and end
                                // 1012 it is 12 ms, covering method lookup, gateway choice,
                                // signing and adaptation.
                                okHttpCall.statisticsItem.t1 = end - begin;
                                // Only the first measured call while isFirst is set records
                                // firstConsume and starts the statistics timer.
                                if (StatisticsHelper.isFirst) {
                                    StatisticsHelper.isFirst = false;
                                    okHttpCall.statisticsItem.firstConsume = okHttpCall.statisticsItem.t1;
                                    StatisticsHelper.startStaticsTimer();
                                }
                            }
                            // Host and path come from the copy, so they reflect the gateway chosen
                            // for this call.
                            okHttpCall.statisticsItem.host = serviceMethod.baseUrl.toString();
                            // replace strips every "/api" occurrence, so "/api/maga/info" becomes
                            // "/maga/info".
                            okHttpCall.statisticsItem.reqPath = serviceMethod.relativeUrl.replace("/api", "");
                            okHttpCall.statisticsItem.networkType = StatisticsHelper.convertNetTypeToInt();
                            okHttpCall.statisticsItem.ip = StatisticsHelper.getExportIP();
                        }
                        return returnValue;
                    }
                });
    }


    /**
     * Builds and caches a method on first use and returns it as built; on every later hit it
     * rewrites the cached entry's headers, all inside the cache lock, so header rewrites from
     * concurrent calls run one at a time.
     */
    @Override
    public ServiceMethod loadServiceMethod(Method method) {
        synchronized (serviceMethodCache) {
            ServiceMethod result = serviceMethodCache.get(method);
            if (result == null) {
                result = new NGServiceMethod.NGBuilder<>(this, method).build();
                serviceMethodCache.put(method, result);
            } else {
                //根据业务ID组装vid
                String businessType = ((NGServiceMethod) result).businessType;
                List<MagaManager.BizGateWays> bizGateWaysList = MagaManager.INSTANCE.bizGatewayMap.get(businessType);
                // vid comes from the first gateway listed for the business type; with no list, or
                // a null vid, it stays empty.
                String vid = "";
                if (bizGateWaysList != null) {
                    String gateway = bizGateWaysList.get(0).gateway;
                    vid = MagaManager.INSTANCE.getGatewayVid(gateway);
                    if (vid == null) {
                        vid = "";
                    }
                }

                // In debug builds the MagaDebugMock and MagaDebugAttach values are encoded into
                // x-mg-debug, e.g. mock id 7 and host h give
                // "mock-enabled=true;mock-id=7;attach-enabled=true;attach-host=h".
                if (MagaManager.INSTANCE.DEBUG) {
                    String mockId = "";
                    String attachHost = "";
                    Annotation[] annotations = method.getAnnotations();
                    for (Annotation annotation : annotations) {
                        if (annotation instanceof MagaDebugMock) {
                            mockId = ((MagaDebugMock) annotation).value();
                        } else if (annotation instanceof MagaDebugAttach) {
                            attachHost = ((MagaDebugAttach) annotation).value();
                        }
                    }

                    StringBuffer debugBuffer = new StringBuffer();
                    if (!TextUtils.isEmpty(mockId)) {
                        debugBuffer.append("mock-enabled=true;");
                        debugBuffer.append("mock-id=");
                        debugBuffer.append(mockId);
                        debugBuffer.append(";");
                    }
                    if (!TextUtils.isEmpty(attachHost)) {
                        debugBuffer.append("attach-enabled=true;");
                        debugBuffer.append("attach-host=");
                        debugBuffer.append(attachHost);
                    }

                    // Existing headers only get their per-call identity fields overwritten; a
                    // method without headers gets the full base set including user agent, agent,
                    // alg and appkey. The trace id is the current wall-clock millis.
                    if (result.headers != null) {
                        result.headers = result.headers.newBuilder().
                                set("x-mg-uid", MagaManager.INSTANCE.uid).
                                set("x-mg-vid", vid).
                                set("x-mg-traceid", String.valueOf(System.currentTimeMillis())).
                                set("x-mg-ast", MagaManager.INSTANCE.ast).
                                set("x-mg-debug", debugBuffer.toString()).
                                build();
                    } else {
                        result.headers = new Headers.Builder().
                                add("user-agent", MagaManager.INSTANCE.userAgent).
                                add("x-mg-agent", MagaManager.INSTANCE.agent).
                                add("x-mg-alg", MagaManager.INSTANCE.alg).
                                add("x-mg-appkey", MagaManager.INSTANCE.appkey).
                                add("x-mg-uid", MagaManager.INSTANCE.uid).
                                add("x-mg-vid", vid).
                                add("x-mg-traceid", String.valueOf(System.currentTimeMillis())).
                                add("x-mg-ast", MagaManager.INSTANCE.ast).
                                add("x-mg-debug", debugBuffer.toString()).
                                build();
                    }
                } else {
                    // Same as the debug path, without x-mg-debug.
                    if (result.headers != null) {
                        result.headers = result.headers.newBuilder().
                                set("x-mg-uid", MagaManager.INSTANCE.uid).
                                set("x-mg-vid", vid).
                                set("x-mg-traceid", String.valueOf(System.currentTimeMillis())).
                                set("x-mg-ast", MagaManager.INSTANCE.ast).
                                build();
                    } else {
                        result.headers = new Headers.Builder().
                                add("user-agent", MagaManager.INSTANCE.userAgent).
                                add("x-mg-agent", MagaManager.INSTANCE.agent).
                                add("x-mg-alg", MagaManager.INSTANCE.alg).
                                add("x-mg-appkey", MagaManager.INSTANCE.appkey).
                                add("x-mg-uid", MagaManager.INSTANCE.uid).
                                add("x-mg-vid", vid).
                                add("x-mg-traceid", String.valueOf(System.currentTimeMillis())).
                                add("x-mg-ast", MagaManager.INSTANCE.ast).
                                build();
                    }
                }
                // For x-mg-client, whitelisted types have a non-empty value cleared to ""; other
                // types get the full client string when no vid was found and the dynamic-only
                // string otherwise, added if the header is empty and set if not.
                if (MagaUtils.businessTypeWhiteList.contains(businessType)) {
                    if (!TextUtils.isEmpty(result.headers.get("x-mg-client"))) {
                        result.headers = result.headers.newBuilder().set("x-mg-client", "").build();
                    }
                } else {
                    if (TextUtils.isEmpty(vid)) {
                        if (TextUtils.isEmpty(result.headers.get("x-mg-client"))) {
                            result.headers = result.headers.newBuilder().add("x-mg-client", MagaManager.INSTANCE.getMgClientEx()).build();
                        } else {
                            result.headers = result.headers.newBuilder().set("x-mg-client", MagaManager.INSTANCE.getMgClientEx()).build();
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.headers.get("x-mg-client"))) {
                            result.headers = result.headers.newBuilder().set("x-mg-client", MagaManager.INSTANCE.getMgClientExDynamicOnly()).build();
                        } else {
                            result.headers = result.headers.newBuilder().add("x-mg-client", MagaManager.INSTANCE.getMgClientExDynamicOnly()).build();
                        }
                    }
                }
            }

            return result;
        }
    }

    /**
     * Chooses the gateways for this call by business type and writes them into the copy's baseUrl
     * and multiBaseUrls; the returned method is the same object that was passed in.
     */
    private NGServiceMethod processServiceMethod(NGServiceMethod serviceMethod, Object... args) {
        HttpUrl hu = null;
        String businessType = serviceMethod.businessType;
        boolean permitChangeGateWay = false;
        if (!TextUtils.isEmpty(businessType)) {
            // Connect calls go to the gateway named in the ConnectExRequest, if gatewayHttpUrlMap
            // knows it, as the only entry of multiBaseUrls.
            if (businessType.equals("maga.system.connect")) {
                if (args.length > 0) {
                    ConnectExRequest req = (ConnectExRequest) args[0];
                    String gateway = req.gateway;
                    MasoLogHelper.d("MasoWaLog", "Connect 网关" + gateway);
                    hu = MagaManager.INSTANCE.gatewayHttpUrlMap.get(gateway);
                    if (hu != null) {
                        serviceMethod.baseUrl = hu;
                        if (serviceMethod.multiBaseUrls.size() > 0) {
                            serviceMethod.multiBaseUrls.clear();
                        }
                        serviceMethod.multiBaseUrls.add(hu);
                    }
                }
            } else if (MagaUtils.businessTypeWhiteList.contains(businessType)) {
                String[] hostAndIp = MASONotify.getInstance().getHost().split("\\:");
                if (hostAndIp != null && hostAndIp.length > 1 && !TextUtils.isEmpty(hostAndIp[0])) {
                    hu = new HttpUrl.Builder().scheme(MagaManager.INSTANCE.schema).host(hostAndIp[0]).port(new Integer(hostAndIp[1])).build();
                } else {
                    hu = new HttpUrl.Builder().scheme(MagaManager.INSTANCE.schema).host(MASONotify.getInstance().getHost()).build();
                }
                serviceMethod.baseUrl = hu;
                if (serviceMethod.multiBaseUrls.size() > 0) {
                    serviceMethod.multiBaseUrls.clear();
                }
                serviceMethod.multiBaseUrls.add(hu);
            } else {
                // maga.default is a generic entry: its MagaRequestParams supply both the relative
                // URL and the real business type used for the gateway lookup below.
                if (businessType.equals("maga.default")) {
                    MagaRequestParams req = (MagaRequestParams) args[0];
                    serviceMethod.relativeUrl = req.relativeUrl;
                    businessType = req.businessType;
                }

                List<MagaManager.BizGateWays> bizGateWays = MagaManager.INSTANCE.bizGatewayMap.get(businessType);
                // Each known gateway for the type is added in list order, each URL tagged with its
                // vid and matching client string, and the first becomes baseUrl. Only this branch
                // sets permitChangeGateWay.
                if (bizGateWays != null && bizGateWays.size() > 0) {
                    permitChangeGateWay = true;
                    serviceMethod.multiBaseUrls.clear();
                    for (int i = 0; i < bizGateWays.size(); i++) {
                        hu = MagaManager.INSTANCE.gatewayHttpUrlMap.get(bizGateWays.get(i).gateway);
                        String vid = MagaManager.INSTANCE.getGatewayVid(bizGateWays.get(i).gateway);
                        if (hu != null) {
                            if (!TextUtils.isEmpty(vid)) {
                                MagaUtils.setVid(hu, vid);
                                MagaUtils.setxClient(hu, MagaManager.INSTANCE.getMgClientExDynamicOnly());
                            } else {
                                MagaUtils.setVid(hu, "");
                                MagaUtils.setxClient(hu, MagaManager.INSTANCE.getMgClientEx());
                            }
                            serviceMethod.multiBaseUrls.add(hu);
                        }
                    }
                    if (serviceMethod.multiBaseUrls.size() > 0) {
                        MasoLogHelper.d("MasoWaLog", "使用排序过的网关");
                        //使用排序过的网关
                        serviceMethod.baseUrl = (HttpUrl) serviceMethod.multiBaseUrls.get(0);
                        serviceMethod.setGateway(MagaUtils.getGateway(serviceMethod.baseUrl));
                    }
                }
            }
        }
        // Header vid and client string are re-derived from the chosen gateway, so they agree with
        // the URL-level tags set above.
        if (!TextUtils.isEmpty(serviceMethod.gateWay) && permitChangeGateWay) {
            String vid = MagaManager.INSTANCE.getGatewayVid(serviceMethod.gateWay);
            if (vid == null) {
                vid = "";
            }
            if (!TextUtils.isEmpty(vid)) {
                serviceMethod.headers = serviceMethod.headers.newBuilder().set("x-mg-vid", vid).set("x-mg-client", MagaManager.INSTANCE.getMgClientExDynamicOnly()).build();
            } else {
                serviceMethod.headers = serviceMethod.headers.newBuilder().set("x-mg-client", MagaManager.INSTANCE.getMgClientEx()).set("x-mg-vid", "").build();
            }
        }
        // Fallback: a call that chose no gateway still gets its configured baseUrl as the single
        // entry.
        if (serviceMethod.multiBaseUrls.size() == 0 && serviceMethod.baseUrl != null) {
            serviceMethod.multiBaseUrls.add(serviceMethod.baseUrl);
            serviceMethod.setGateway(MagaUtils.getGateway(serviceMethod.baseUrl));
        }
        if (serviceMethod.baseUrl != null) {
            // With a null baseUrl an error is logged instead and the method is returned unchanged.
            MasoLogHelper.d("NGDecode", "Request gateway " + MagaManager.INSTANCE.schema + "://" + serviceMethod.baseUrl.host().toString() + ":" + String.valueOf(serviceMethod.baseUrl.port()) + serviceMethod.relativeUrl);
        } else {
            Log.e("NGDecode", "gateway is not init!!!");
        }

        return serviceMethod;
    }


    private NGRequest processServiceMethodArgment(String businessType, Object... args) {
        NGRequest ngRequest;
        // Unwraps the NGRequest by business type: connect and maga.default carry it inside their
        // wrapper, every other type passes it directly as args[0].
        if (businessType.equals("maga.system.connect")) {
            ConnectExRequest req = (ConnectExRequest) args[0];
            ngRequest = req.request;
        } else if (MagaUtils.businessTypeWhiteList.contains(businessType)) {
            ngRequest = (NGRequest) args[0];
        } else {
            if (businessType.equals("maga.default")) {
                MagaRequestParams req = (MagaRequestParams) args[0];
                ngRequest = req.request;
            } else {
                ngRequest = (NGRequest) args[0];
            }
        }
        return ngRequest;
    }

    /**
     * The signature is the MD5 of appSignKey + nonce + JSON(data) + appSignValue; e.g. nonce 4821
     * puts the string "4821" between the key and the JSON.
     */
    private void processServiceMethodHeader(NGServiceMethod serviceMethod, NGRequest ngRequest) {
        //设置签名
        String data = JSON.toJSONString(ngRequest.data);
        // nextInt(10000000) gives a nonce from 0 to 9999999, sent unpadded.
        String random = String.valueOf(NONCE_RANDOM.nextInt(10000000));
        StringBuffer sb = new StringBuffer();
        sb.append(MagaManager.INSTANCE.appSignKey);
        sb.append(random);
        sb.append(data);
        sb.append(MagaManager.INSTANCE.appSignValue);
        //签名获取
        String md5 = MagaUtils.getMD5(sb.toString());
        //重设alg、appkey字段并写入签名和nonce
        if (serviceMethod.headers.get("x-mg-sign") == null) {
            // add is used only while no signature exists and set otherwise, so re-signing replaces
            // the previous values instead of appending; x-mg-appkey is overwritten with the
            // signing key.
            serviceMethod.headers = serviceMethod.headers.newBuilder().
                    set("x-mg-alg", MagaManager.INSTANCE.alg).
                    set("x-mg-appkey", MagaManager.INSTANCE.appSignKey).
                    add("x-mg-sign", md5).
                    add("x-mg-nonce", random).
                    build();
        } else {
            serviceMethod.headers = serviceMethod.headers.newBuilder().
                    set("x-mg-alg", MagaManager.INSTANCE.alg).
                    set("x-mg-appkey", MagaManager.INSTANCE.appSignKey).
                    set("x-mg-sign", md5).
                    set("x-mg-nonce", random).
                    build();
        }
        MasoLogHelper.d("NGDecode Header", "Maso is using x-mg-sign");
    }

    public static class NGBuilder extends Retrofit.Builder {

        private List<Interceptor> interceptors = new ArrayList<>();

        @Override
        public NGRetrofit build() {
            // A base URL is required; a missing callback executor falls back to the SDK default
            // pool.
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            Executor callbackExecutor = this.callbackExecutor;
            if (callbackExecutor == null) {
                callbackExecutor = MagaSDKThreadPoolExecutorFactory.getDefaultThreadPoolExecutor();
            }

            List<CallAdapter.Factory> adapterFactories = new ArrayList<>(this.adapterFactories);
            // The NG adapter goes after any adapters registered on the builder, so those are
            // consulted first.
            adapterFactories.add(new NGExecutorCallAdapterFactory(callbackExecutor));

            List<Converter.Factory> converterFactories = new ArrayList<>();
            // Only NGConverterFactory is installed; converter factories registered on the builder
            // are not passed on.
            converterFactories.add(new NGConverterFactory());
            return new NGRetrofit(callFactory, baseUrl, converterFactories, adapterFactories,
                    callbackExecutor, validateEagerly, interceptors);
        }

        @Override
        public NGBuilder baseUrl(HttpUrl baseUrl) {
            // These overrides narrow the return type to NGBuilder so chained calls keep access to
            // addInterceptor.
            return (NGBuilder) super.baseUrl(baseUrl);
        }

        @Override
        public NGBuilder baseUrl(String baseUrl) {
            return (NGBuilder) super.baseUrl(baseUrl);
        }

        public NGBuilder addInterceptor(Interceptor interceptor) {
            // Null interceptors are rejected at registration time.
            interceptors.add(Utils.checkNotNull(interceptor, "interceptor == null"));
            return this;
        }

        @Override
        public NGBuilder callFactory(Call.Factory factory) {
            this.callFactory = Utils.checkNotNull(factory, "factory == null");
            return this;
        }

        @Override
        public NGBuilder callbackExecutor(Executor executor) {
            this.callbackExecutor = Utils.checkNotNull(executor, "executor == null");
            return this;
        }
    }
}
