/*
 * Runs one service-method request, either on the calling thread or through a thread pool, with an
 * optional cache lookup before it, gateway selection, result interceptors, paging state and timing
 * statistics. Both execute and the async path first check the cache as cacheControl directs. On a
 * miss they build a raw call with createRawCall against the base URL at gateWaySwitchIndex, decode
 * the reply with parseResponse, pass the NGResponse to the service method's interceptors and may
 * store the body in the cache under an MD5 key. The paging methods reset call state in pageBegin
 * and let an IPageInfo rewrite the first argument before running the same path. The fields
 * executed, rawCall, creationFailure, gateWaySwitchIndex and statisticsItem are shared and
 * rewritten by every one of these paths.
 */
package com.selberix.android.videorecsdk.network.core.adapter;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.json.JSON;
import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;
import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.base.model.page.IPageInfo;
import com.selberix.android.videorecsdk.network.core.base.model.page.cursor.CursorPageInfo;
import com.selberix.android.videorecsdk.network.core.base.model.page.index.IndexPageInfo;
import com.selberix.android.videorecsdk.network.core.base.service.NGService;
import com.selberix.android.videorecsdk.network.core.http.Call;
import com.selberix.android.videorecsdk.network.core.http.Callback;
import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.http.Request;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;
import com.selberix.android.videorecsdk.network.core.interceptor.Interceptor;
import com.selberix.android.videorecsdk.network.core.network.datadroid.cache.CacheEntry;
import com.selberix.android.videorecsdk.network.core.network.net.config.ResponseCode;
import com.selberix.android.videorecsdk.network.core.retrofit.MagaHttpCall;
import com.selberix.android.videorecsdk.network.core.retrofit.Response;
import com.selberix.android.videorecsdk.network.core.retrofit.ServiceMethod;
import com.selberix.android.videorecsdk.network.core.retrofit.Utils;
import com.selberix.android.videorecsdk.network.core.statistics.StatisticsHelper;
import com.selberix.android.videorecsdk.network.core.statistics.StatisticsItem;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;
import com.selberix.android.videorecsdk.network.core.util.MagaUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * The type Maga http call.
 *
 * @param <T> the type parameter
 */
public class NGMagaHttpCall<T> extends MagaHttpCall<T> {

    /**
     * Index 0 is the first entry of serviceMethod.multiBaseUrls, where every synchronous and
     * asynchronous attempt starts.
     */
    private static final int DEFAULT_GATEWAY = 0;//default index of gateway

    /**
     * The value is passed as the expiry to setCache. A value of 0 turns off storing unless
     * cacheControl is FORCE_CACHE. pageBegin overwrites it with 600 before each paging call.
     */
    private int cacheTime = 1800;//default cacheTime: 30min

    /**
     * With FORCE_NET none of the three cache branches in execute or asynExecute runs, so every
     * call goes straight to the network.
     */
    private CacheControl cacheControl = CacheControl.FORCE_NET;//default FORCE_NET policy

    private String bizType;//bizType for call

    private String gateWay;//gateway

    /**
     * Set by the gateway loop in execute and by the private asynExecute. It is read by getHttpUrl,
     * by createRawCall (passed to toRequest) and by the 451 and retry-count handling.
     */
    private int gateWaySwitchIndex = DEFAULT_GATEWAY;

    /**
     * One item per call, reused across attempts and paging calls. Its t3 field holds the value
     * that pageBegin stored until a finishing path rewrites it relative to the end time.
     */
    public StatisticsItem statisticsItem = new StatisticsItem();

    /**
     * The string form is "MAGA" followed by intSeqNo. Its hashCode is the key submitCallbackTask
     * passes to the callback executor, so every callback of this call uses the same key.
     */
    private String seqNo;
    private int intSeqNo;

    /**
     * Created lazily by pageBegin from the service method's pageType and then kept for the life of
     * this call, so the page position carries over between paging calls.
     */
    IPageInfo pageInfo;

    /**
     * execute returns null on an ONLY_CACHE miss without touching the network. The public
     * asynExecute instead falls through to a network request whenever the cache gives no usable
     * body, ONLY_CACHE included.
     */
    public enum CacheControl {
        FORCE_NET,//request directly from network
        CACHE_FIRST,//request from cache first and then from network
        FORCE_CACHE,//request from cache ignoring expiry first and then from network
        ONLY_CACHE//request from cache only
    }

    /**
     * Instantiates a new Maga http call.
     *
     * @param serviceMethod the service method
     * @param args          the args
     * @param bizType       the biz type
     */
    public NGMagaHttpCall(ServiceMethod<T> serviceMethod, Object[] args, String bizType) {
        super(serviceMethod, args);
        this.bizType = bizType;
        // Every instance draws a new sequence number, including those made by clone, so callback
        // keys differ between clones.
        this.intSeqNo = MagaUtils.createIntSeqNo();
        this.seqNo = "MAGA" + this.intSeqNo;
    }

    @Override
    public MagaHttpCall<T> clone() {
        // Only serviceMethod, args and bizType carry over. The clone starts with cacheTime 1800,
        // FORCE_NET, gateway index 0, no pageInfo and a fresh statisticsItem.
        return new NGMagaHttpCall<>(serviceMethod, args, this.bizType);
    }

    /**
     * Decodes the raw HTTP response into a typed Response. Status codes outside 2xx become error
     * responses with a buffered body. 204 and 205 give a success with a null body. Every other
     * code is run through the service method's converter.
     */
    @Override
    public Response<T> parseResponse(com.selberix.android.videorecsdk.network.core.http.Response rawResponse) throws IOException {
        ResponseBody rawBody = rawResponse.body();

        int code = rawResponse.code();

        MasoLogHelper.d("NGDecode", "Http Response code: " + String.valueOf(code));

        // 500 is deliberately let through to the converter like a 2xx. For example, 404, 302 and
        // 199 take this error branch, while 200 and 500 do not.
        if (code < 200 || (code >= 300 && code != 500)) {
            try {
                // Buffer the entire body to avoid future I/O.
                ResponseBody bufferedBody = Utils.buffer(rawBody);
                return Response.<T>error(bufferedBody, rawResponse);
            } finally {
                // The raw body is closed whether buffering succeeds or throws. The returned error
                // response holds only the buffered copy.
                rawBody.close();
            }
        }

        // Remove the body's source (the only stateful object) so we can pass the response along.
        com.selberix.android.videorecsdk.network.core.http.Response strippedResponse = rawResponse.newBuilder()
                .body(new MagaHttpCall.NoContentResponseBody(rawBody.contentType(), rawBody.contentLength()))
                .build();

        // A null body here reaches execute and callSuccess as a response without an NGResponse, so
        // interceptors and caching are skipped and the async caller gets a body-is-null failure.
        if (code == 204 || code == 205) {
            return Response.success(null, strippedResponse);
        }

        // The wrapper records I/O exceptions raised while the converter reads the source, so
        // throwIfCaught can rethrow them as IOException in place of the RuntimeException the
        // converter surfaced.
        MagaHttpCall.ExceptionCatchingRequestBody catchingBody = new MagaHttpCall.ExceptionCatchingRequestBody(rawBody);
        try {
            T body = serviceMethod.toResponse(catchingBody);
            return Response.success(body, strippedResponse);
        } catch (RuntimeException e) {
            // If the underlying source threw an exception, propagate that rather than indicating it was
            // a runtime exception.
            catchingBody.throwIfCaught();
            // Reached only when the wrapper caught no I/O exception, so the converter's own
            // RuntimeException goes up unchanged.
            throw e;
        }
    }

    /**
     * Cache time.
     *
     * @param cacheTime the cache time
     */
    public void cacheTime(int cacheTime) {
        // The paging entry points call pageBegin, which resets this to 600. A value set before
        // refresh, nextPage, currentPage or prePage is therefore replaced.
        this.cacheTime = cacheTime;
    }

    /**
     * Cache control.
     *
     * @param cacheControl the cache control
     */
    public void cacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    /**
     * Sets gate way.
     *
     * @param gateWay the gate way
     */
    public void setGateWay(String gateWay) {
        this.gateWay = gateWay;
    }

    private HttpUrl getHttpUrl() {
        // The index is not checked here. Callers keep gateWaySwitchIndex within multiBaseUrls,
        // either through the loop bound in execute or the clamp in the 451 branches.
        return serviceMethod.multiBaseUrls.get(gateWaySwitchIndex);
    }

    // Backup gateway switching is disabled: every gateway counts as the last one.
    private synchronized boolean isLastGateWaySwitch() {
        // Because this returns true, the retry branches in execute and in the enqueue callback are
        // never taken. The first gateway's result or exception is final.
        return true;
    }

    /**
     * The key is the MD5 of the current base URL, the relative URL and each argument's toString,
     * concatenated in order. For example, base "B", relative "R" and one argument printing "A"
     * hash "BRA". The key depends on gateWaySwitchIndex and on whatever the arguments print after
     * pageInfo rewrites them.
     */
    private String getCacheKey() {
        String strArgs = "";
        for (Object obj : args) {
            strArgs = strArgs + obj.toString();
        }
        return MagaUtils.getMD5(getHttpUrl() + serviceMethod.relativeUrl + strArgs);
    }

    /**
     * Gets cache.
     *
     * @param key the key
     * @return the cache
     */
    private Response<T> getCache(String key) {
        // Returns null, which callers treat as a miss, when nothing is stored, the stored text is
        // empty, the JSON cannot be parsed into callAdapter.responseType(), or the entry type is
        // neither 0 nor 1.
        CacheEntry cacheEntry = ((NGServiceMethod) serviceMethod).cacheManager.getDataCache(key, 1);
        if (cacheEntry == null || TextUtils.isEmpty(cacheEntry.value)) {
            return null;
        }
        // Memory entries are returned without an expiry check here. Only the disk branch below
        // compares expireTime.
        if (cacheEntry.type == 0) {//memory

            MasoLogHelper.d("MagaManager", "Hit Memory Cache");

            T body;
            try {
                Type responseType = serviceMethod.callAdapter.responseType();
                body = JSON.parseObject(cacheEntry.value, responseType);
            } catch (Exception e) {
                Log.w("MagaManager", e);

                return null;
            }
            return Response.successCache(body);
        } else if (cacheEntry.type == 1) {//disk

            Log.w("MagaManager", "Hit Disk Cache");

            // expireTime is compared against the current time in whole seconds. For example,
            // expireTime 1000 at 1001 seconds is expired and counts as a miss, while 1000 at 1000
            // seconds is still served.
            if (cacheEntry.expireTime < System.currentTimeMillis() / 1000) {// expire
                return null;
            }
            try {
                Type responseType = serviceMethod.callAdapter.responseType();
                T body = JSON.parseObject(cacheEntry.value, responseType);
                return Response.successCache(body);
            } catch (Exception e) {
                Log.w("MagaManager", e);

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getCache, but it goes through getDataForceCache and serves disk entries
     * without any expiry check, so FORCE_CACHE can return stale data.
     */
    private Response<T> getForceCache(String key) {
        CacheEntry cacheEntry = ((NGServiceMethod) serviceMethod).cacheManager.getDataForceCache(key, 1);
        if (cacheEntry == null || TextUtils.isEmpty(cacheEntry.value)) {
            return null;
        }
        if (cacheEntry.type == 0) {//memory

            MasoLogHelper.d("MagaManager", "Hit Memory Cache");

            T body;
            try {
                Type responseType = serviceMethod.callAdapter.responseType();
                body = JSON.parseObject(cacheEntry.value, responseType);
            } catch (Exception e) {
                Log.w("MagaManager", e);

                return null;
            }
            return Response.successCache(body);
        } else if (cacheEntry.type == 1) {//disk

            Log.w("MagaManager", "Hit Disk Cache");

            try {
                Type responseType = serviceMethod.callAdapter.responseType();
                T body = JSON.parseObject(cacheEntry.value, responseType);
                return Response.successCache(body);
            } catch (Exception e) {
                Log.w("MagaManager", e);

                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Set cache.
     *
     * @param key     the key
     * @param result  the result
     * @param expires the cache time
     */
    private void setCache(String key, Response<T> result, int expires) {
        ((NGServiceMethod) serviceMethod).cacheManager.setCache(key, JSON.toJSONString(result.body()), expires, 1, true);
    }

    /**
     * Synchronous path. It first takes the cache branch chosen by cacheControl. On a miss, except
     * under ONLY_CACHE, it requests each gateway in turn, runs interceptors, may store the body
     * and records statistics. Creation failures, connect errors, timeouts and other exceptions are
     * rethrown after statisticsFailed records codes 3, 2, 1 and 3 respectively.
     */
    @Override
    public Response<T> execute() throws IOException {
        // begin stays 0 when statistics are off, and the later "begin != 0" checks use that to
        // skip computing t2.
        long begin = 0;
        if (StatisticsHelper.isEnable) {
            begin = SystemClock.elapsedRealtime();
        }

        Response<T> response = null;
        statisticsItem.isHitCache = false;

        if (cacheControl == CacheControl.ONLY_CACHE) {
            String key = getCacheKey();
            response = getCache(key);
            if (response != null) {
                response.setCache(true);
            }
        }

        if (cacheControl == CacheControl.CACHE_FIRST) {
            String key = getCacheKey();
            response = getCache(key);
            if (response != null) {
                response.setCache(true);
            }
        }

        if (cacheControl == CacheControl.FORCE_CACHE) {
            String key = getCacheKey();
            response = getForceCache(key);
            if (response != null) {
                response.setCache(true);
            }
        }

        // Reached on any cache miss except under ONLY_CACHE. An ONLY_CACHE miss falls to the else
        // branch and returns null.
        if (response == null && cacheControl != CacheControl.ONLY_CACHE) {
            // 缓存为空

            // try each gateway in turn
            for (int t = 0; t < serviceMethod.multiBaseUrls.size(); t++) {
                gateWaySwitchIndex = t;
                // executed is cleared at the start of every iteration, so the "Already executed"
                // check below cannot fire inside this loop.
                executed = false;
                Call call;
                synchronized (this) {
                    if (executed) throw new IllegalStateException("Already executed.");
                    executed = true;
                    // A failure stored by an earlier attempt is rethrown before any new call is
                    // built. Only pageBegin clears creationFailure.
                    if (creationFailure != null) {
                        if (creationFailure instanceof IOException) {
                            throw (IOException) creationFailure;
                        } else {
                            throw (RuntimeException) creationFailure;
                        }
                    }
                    // An existing rawCall is reused. A new one is built only when none exists, and
                    // it is kept for later attempts.
                    call = rawCall;
                    if (call == null) {
                        try {
                            call = createRawCall();
                            rawCall = call;
                        } catch (IOException e) {
                            MasoLogHelper.d("NGDecode", "exception createRawCall creationFailure2");
                            e.printStackTrace();
                            creationFailure = e;
                            statisticsFailed(begin, 3);
                            throw e;
                        } catch (RuntimeException e) {
                            MasoLogHelper.d("NGDecode", "exception createRawCall creationFailure2");
                            e.printStackTrace();
                            creationFailure = e;
                            statisticsFailed(begin, 3);
                            throw e;
                        }
                    }
                }

                // Cancels the call before executing it, so a canceled call surfaces as an
                // exception from call.execute() in the handlers below.
                if (canceled) call.cancel();
                try {
                    response = parseResponse(call.execute());
                    // When the body is non-null, or isLastGateWaySwitch is true, the loop stops
                    // with this response. Otherwise executed is cleared and the next gateway is
                    // tried.
                    if (response != null && response.body() == null && !isLastGateWaySwitch()) {
                        executed = false;
                    } else {
                        break;
                    }
                } catch (ConnectException e) {
                    if (isLastGateWaySwitch()) {
                        statisticsFailed(begin, 2);
                        throw e;
                    } else {
                        // redirect to the next available gateway
                        executed = false;
                        MasoLogHelper.d("MasoWaLog", "切换网关");
                    }
                } catch (SocketTimeoutException e) {
                    if (isLastGateWaySwitch()) {
                        statisticsFailed(begin, 1);
                        throw e;
                    } else {
                        // redirect to the next available gateway
                        executed = false;
                        MasoLogHelper.d("MasoWaLog", "切换网关");
                    }
                } catch (Exception e) {
                    if (isLastGateWaySwitch()) {
                        statisticsFailed(begin, 3);
                        // Under isLastGateWaySwitch the error propagates to the caller after code
                        // 3 is recorded. Otherwise the loop moves to the next gateway index.
                        throw e;
                    } else {
                        // redirect to the next available gateway
                        executed = false;
                        MasoLogHelper.d("MasoWaLog", "切换网关");
                    }
                }
            }

            //requestInterceptorInjections
            List<Interceptor> interceptors = ((NGServiceMethod) serviceMethod).interceptors;
            // Interceptors see only a decoded NGResponse, and only when at least one argument
            // exists, because args[0] is passed to them as the NGRequest.
            NGResponse ngResponse = null;
            if (response != null && response.body() != null) {
                ngResponse = ((NGResponse) response.body());
            }
            if (interceptors != null && args.length > 0 && ngResponse != null) {
                int size = interceptors.size();
                // For business code 451 the response records the host of the gateway actually
                // used. The clamp below keeps the index inside multiBaseUrls before it is looked
                // up.
                if (ngResponse.code == 451) {
                    //gateWaySwitchIndex需要用当前已经使用的gateway对应的
                    if(gateWaySwitchIndex >= ((NGServiceMethod) serviceMethod).multiBaseUrls.size()){
                        gateWaySwitchIndex =  ((NGServiceMethod) serviceMethod).multiBaseUrls.size() - 1;
                    }

                    HttpUrl httpUrl = (HttpUrl) ((NGServiceMethod) serviceMethod).multiBaseUrls.get(gateWaySwitchIndex);
                    ngResponse.gateWay = MagaUtils.getGateway(httpUrl);
                    MasoLogHelper.d("MasoWaLog", "response code: 451 on gateway " + ngResponse.gateWay);
                }
                // An index above 0 means a gateway after the first answered, so the response is
                // flagged as backup and the index is recorded as the retry count.
                if (gateWaySwitchIndex > 0) {
                    ngResponse.isBackupGateWay = true;
                    statisticsItem.retryCount = gateWaySwitchIndex;
                }
                for (int t = 0; t < size; t++) {
                    Interceptor interceptor = interceptors.get(t);
                    interceptor.handleResult((NGRequest) args[0], ngResponse);
                }
            }

            // Any decoded body other than code 451 is stored, whatever its business code. For
            // example, cacheTime 0 under CACHE_FIRST stores nothing, while cacheTime 0 under
            // FORCE_CACHE stores with expiry 0.
            if (ngResponse != null && ngResponse.code != 451 && (cacheTime != 0 || cacheControl == CacheControl.FORCE_CACHE)) {
                String key = getCacheKey();
                setCache(key, response, cacheTime);
            }

            if (StatisticsHelper.isEnable) {
                long end = SystemClock.elapsedRealtime();
                // t3 is finalized only when pageBegin left a non-zero value. t2 is computed only
                // when begin was captured.
                if (statisticsItem.t3 != 0) {
                    statisticsItem.t3 = end - statisticsItem.t3;
                }
                if (begin != 0) {
                    statisticsItem.t2 = end - begin;
                }
                if (ngResponse != null) {
                    statisticsItem.businessCode = String.valueOf(ngResponse.code);

                    if (response.raw() != null && response.raw().body() != null) {
                        statisticsItem.respSize = response.raw().body().contentLength();
                    }
                }
                statisticsItem.isSuccess = true;
                StatisticsHelper.addStatisticsItem(statisticsItem);
            }

            // A network result is returned even when its body is null, for example after a 204.
            return response;
        } else {

            // Reached on a cache hit, or on an ONLY_CACHE miss where response is null. The
            // statistics still mark the call as a cache hit and a success.
            if (StatisticsHelper.isEnable) {
                statisticsItem.isHitCache = true;
                long end = SystemClock.elapsedRealtime();
                if (statisticsItem.t3 != 0) {
                    statisticsItem.t3 = end - statisticsItem.t3;
                }
                if (begin != 0) {
                    statisticsItem.t2 = end - begin;
                }

                if (response != null) {
                    // For cached results the business code is taken from response.code(), and both
                    // sizes are 0 because no bytes crossed the network.
                    statisticsItem.businessCode = String.valueOf(response.code());
                    statisticsItem.reqSize = 0;
                    statisticsItem.respSize = 0;
                }

                statisticsItem.isSuccess = true;
                StatisticsHelper.addStatisticsItem(statisticsItem);
            }

            return response;
        }
    }

    /**
     * Records a failed attempt with the given code (1 for timeout, 2 for connect, 3 for other) and
     * the same t2 and t3 timing as the success paths. It does nothing when statistics are off.
     */
    private void statisticsFailed(long begin, int code) {
        if (!StatisticsHelper.isEnable) {
            return;
        }

        long end = SystemClock.elapsedRealtime();
        if (statisticsItem.t3 != 0) {
            statisticsItem.t3 = end - statisticsItem.t3;
        }
        if (begin != 0) {
            statisticsItem.t2 = end - begin;
        }
        statisticsItem.isSuccess = false;
        statisticsItem.failCode = code;
        StatisticsHelper.addStatisticsItem(statisticsItem);
    }

    /**
     * Asyn execute.
     *
     * @param callback       the callback
     * @param isCallbackOnUI the is callback on ui
     */
    public void asynExecute(final NGCallback<T> callback, boolean isCallbackOnUI, final IPageInfo pageInfo) {
        // The cache lookup runs on a request-pool thread, so the calling thread never blocks on
        // cache reads. Only a hit with a non-null NGResponse body ends here. Everything else goes
        // on to the network overload.
        MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
            @Override
            public void run() {
                long begin = 0;
                if (StatisticsHelper.isEnable) {
                    begin = SystemClock.elapsedRealtime();
                }
                statisticsItem.isHitCache = false;

                Response<T> response = null;
                // On an ONLY_CACHE miss this path does not stop as execute does. The null response
                // falls through to the network request at the end of run().
                if (cacheControl == CacheControl.ONLY_CACHE) {
                    String key = getCacheKey();
                    response = getCache(key);
                    MasoLogHelper.d("MasoWaLog", "ONLY_CACHE");
                    if (response != null) {
                        response.setCache(true);
                    }
                }

                if (cacheControl == CacheControl.CACHE_FIRST) {
                    String key = getCacheKey();
                    response = getCache(key);
                    if (response != null) {
                        response.setCache(true);
                    }
                }

                if (cacheControl == CacheControl.FORCE_CACHE) {
                    String key = getCacheKey();
                    response = getForceCache(key);
                    if (response != null) {
                        response.setCache(true);
                    }
                }

                if (response != null) {
                    final T body = response.body();
                    NGResponse resp = (NGResponse) body;
                    // A cached Response whose body is null counts as a miss and continues to the
                    // network.
                    if (resp != null) {
                        if (StatisticsHelper.isEnable) {
                            statisticsItem.isHitCache = true;
                            long end = SystemClock.elapsedRealtime();
                            if (statisticsItem.t3 != 0) {
                                statisticsItem.t3 = end - statisticsItem.t3;
                            }
                            if (begin != 0) {
                                statisticsItem.t2 = end - begin;
                            }

                            if (response != null) {
                                statisticsItem.businessCode = String.valueOf(resp.code);
                                statisticsItem.reqSize = 0;
                                statisticsItem.respSize = 0;
                            }

                            statisticsItem.isSuccess = true;
                            StatisticsHelper.addStatisticsItem(statisticsItem);
                        }

                        // Marks the body as coming from the cache before pageInfo and the callback
                        // see it.
                        resp.isCached = true;
                        if (pageInfo != null) {
                            pageInfo.update(response);
                        }
                        // Callbacks go to the main-thread handler when isCallbackOnUI is true.
                        // Otherwise they go to the callback pool keyed by this call's sequence
                        // number.
                        if (isCallbackOnUI) {
                            NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(NGMagaHttpCall.this, body);
                                }
                            });
                        } else {
                            submitCallbackTask(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(NGMagaHttpCall.this, body);
                                }
                            });
                        }
                        return;
                    }
                }
                executed = false;
                // Network attempts always begin at gateway index 0, whatever index an earlier call
                // used.
                asynExecute(callback, isCallbackOnUI, pageInfo, 0);
            }
        });
    }

    private void submitCallbackTask(Runnable runnable) {
        // Uses the sequence-number hash when present, so every callback task of this call shares
        // one executor key. The object hash is used only if seqNo is null.
        MagaSDKThreadPoolExecutorFactory.submitCallbackTask(seqNo != null ? seqNo.hashCode() : hashCode(), runnable);
    }

    /**
     * Asyn execute.
     *
     * @param callback       the callback
     * @param isCallbackOnUI the is callback on ui
     */
    private void asynExecute(final NGCallback<T> callback, final boolean isCallbackOnUI, final IPageInfo pageInfo, final int gateWayIndex) {
        // Unlike execute, begin is captured whether or not statistics are on, so t2 is always
        // computable here.
        long begin = SystemClock.elapsedRealtime();
        if (callback == null) {
            throw new NullPointerException("callback == null");
        }
        Call call;
        Throwable failure;
        synchronized (this) {
            // executed is cleared immediately before the check, so the IllegalStateException below
            // cannot fire. The gateway index is set first because createRawCall reads it.
            executed = false;
            gateWaySwitchIndex = gateWayIndex;
            if (executed) throw new IllegalStateException("Already executed.");
            executed = true;
            call = this.rawCall;
            // A creation failure stored earlier is reported to the callback again without
            // retrying. It stays until pageBegin clears it.
            failure = creationFailure;
            if (call == null && failure == null) {
                try {
                    MasoLogHelper.d("NGCode", "asynExecute");
                    this.rawCall = createRawCall();
                    call = this.rawCall;
                } catch (Throwable t) {
                    MasoLogHelper.d("NGDecode", "exception createRawCall creationFailure4");
                    t.printStackTrace();
                    statisticsFailed(begin, 3);
                    this.creationFailure = t;
                    failure = t;
                }
            }
        }

        // Creation failures reach the callback as MASO_EXCEPTION with the exception message, on
        // the thread that isCallbackOnUI selects.
        if (failure != null) {
            final NGState ngState = new NGState();
            ngState.code = ResponseCode.MASO_EXCEPTION;
            ngState.msg = failure.getMessage();
            if (isCallbackOnUI) {
                NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, ngState);
                    }
                });
            } else {
                submitCallbackTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NGMagaHttpCall.this, ngState);
                    }
                });
            }
            return;
        }

        // Cancels before enqueueing, so a canceled call reports through the Callback's onFailure
        // path.
        if (canceled) call.cancel();

        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, com.selberix.android.videorecsdk.network.core.http.Response rawResponse) throws IOException {
                Response<T> response;
                try {
                    // A parse exception, including an IOException rethrown by parseResponse, is
                    // turned into a callback failure by callFailure.
                    response = parseResponse(rawResponse);
                    // The retry with gateWayIndex + 1 runs only when a null body arrives and
                    // isLastGateWaySwitch is false.
                    if (response != null && response.body() == null && !isLastGateWaySwitch()) {
                        MasoLogHelper.d("MasoWaLog", "Body为空,切换网关,重试");
                        asynExecute(callback, isCallbackOnUI, pageInfo, gateWayIndex + 1);
                    } else {
                        callSuccess(response);
                    }
                } catch (Throwable e) {
                    callFailure(e);
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                try {
                    // Only ConnectException is a candidate for moving to the next gateway.
                    // Timeouts and other I/O errors go straight to callFailure.
                    if (e instanceof ConnectException && !isLastGateWaySwitch()) {
                        // 切换至下一个网关
                        MasoLogHelper.d("MasoWaLog", "网关无法连接,切换网关,重试");
                        asynExecute(callback, isCallbackOnUI, pageInfo, gateWayIndex + 1);
                    } else {
                        callFailure(e);
                    }
                } catch (Throwable t) {
                    // Any exception thrown while handling the failure is logged and swallowed, so
                    // it never escapes into the HTTP client's callback thread.
                    Log.e("MagaManager", Log.getStackTraceString(t));
                }
            }

            // Reports a transport or parse failure as MASO_EXCEPTION and records statistics with
            // the same failure codes execute uses.
            private void callFailure(final Throwable e) {
                try {
                    //failure notify
                    final NGState ngState = new NGState();
                    ngState.code = ResponseCode.MASO_EXCEPTION;
                    ngState.msg = e.getMessage();
                    if (StatisticsHelper.isEnable) {
                        if (gateWaySwitchIndex != 0) {
                            statisticsItem.retryCount = gateWaySwitchIndex;
                        }
                        long end = SystemClock.elapsedRealtime();
                        if (statisticsItem.t3 != 0) {
                            statisticsItem.t3 = end - statisticsItem.t3;
                        }
                        if (begin != 0) {
                            statisticsItem.t2 = end - begin;
                        }
                        // For example, a SocketTimeoutException gives code 1 and a
                        // ConnectException gives code 2. An error thrown during parsing that is
                        // neither kind gives code 3. The timeout test comes first because
                        // SocketTimeoutException is an InterruptedIOException.
                        if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
                            statisticsItem.failCode = 1;
                        } else if (e instanceof ConnectException || e instanceof SocketException) {
                            statisticsItem.failCode = 2;
                        } else {
                            statisticsItem.failCode = 3;
                        }

                        StatisticsHelper.addStatisticsItem(statisticsItem);
                    }
                    if (isCallbackOnUI) {
                        NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(NGMagaHttpCall.this, ngState);
                            }
                        });
                    } else {
                        submitCallbackTask(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(NGMagaHttpCall.this, ngState);
                            }
                        });
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            // Runs interceptors and statistics, updates pageInfo, then sorts the result three
            // ways: a success code goes to onResponse and may be cached, another business code
            // goes to onFailure with its code and message, and a missing body goes to onFailure as
            // MASO_RESPONSE_BODY_NULL.
            private void callSuccess(Response<T> response) {
                try {
                    //requestInterceptorInjections
                    List<Interceptor> interceptors = ((NGServiceMethod) serviceMethod).interceptors;
                    NGResponse ngResponse = null;
                    if (response != null && response.body() != null) {
                        ngResponse = ((NGResponse) response.body());
                    }
                    if (interceptors != null && args.length > 0 && ngResponse != null) {
                        int size = interceptors.size();
                        if (ngResponse.code == 451) {
                            //gateWaySwitchIndex需要用当前已经使用的gateway对应的
                            if(gateWaySwitchIndex >= ((NGServiceMethod) serviceMethod).multiBaseUrls.size()){
                                gateWaySwitchIndex =  ((NGServiceMethod) serviceMethod).multiBaseUrls.size() - 1;
                            }

                            HttpUrl httpUrl = (HttpUrl) ((NGServiceMethod) serviceMethod).multiBaseUrls.get(gateWaySwitchIndex);
                            ngResponse.gateWay = MagaUtils.getGateway(httpUrl);
                            MasoLogHelper.d("MasoWaLog", "response code: 451 on gateway " + ngResponse.gateWay);
                        }
                        if (gateWaySwitchIndex != 0) {
                            ngResponse.isBackupGateWay = true;
                        }
                        for (int t = 0; t < size; t++) {
                            Interceptor interceptor = interceptors.get(t);
                            interceptor.handleResult((NGRequest) args[0], ngResponse);
                        }
                    }

                    if (StatisticsHelper.isEnable) {
                        // Unlike execute, retryCount is written even when the index is 0.
                        statisticsItem.retryCount = gateWaySwitchIndex;

                        long end = SystemClock.elapsedRealtime();
                        if (statisticsItem.t3 != 0) {
                            statisticsItem.t3 = end - statisticsItem.t3;
                        }
                        if (begin != 0) {
                            statisticsItem.t2 = end - begin;
                        }
                        if (ngResponse != null && response != null) {
                            statisticsItem.businessCode = String.valueOf(ngResponse.code);

                            if (response.raw() != null && response.raw().body() != null) {
                                statisticsItem.respSize = response.raw().body().contentLength();
                            }
                        }
                        statisticsItem.isSuccess = true;
                        StatisticsHelper.addStatisticsItem(statisticsItem);
                    }

                    // pageInfo is updated before the body is checked, so it also receives
                    // responses whose body is null.
                    if (pageInfo != null) {
                        pageInfo.update(response);
                    }
                    if (response != null && response.body() != null) {
                        final T body = response.body();
                        NGResponse resp = (NGResponse) body;
                        // Both ResponseCode.RESPONSE_CODE_SUCCESS and a business code of 200 count
                        // as success.
                        if (resp.code == ResponseCode.RESPONSE_CODE_SUCCESS || resp.code == 200) {
                            // not cache paged results
                            if (pageInfo == null && resp.code != 451 && (cacheTime != 0 || cacheControl == CacheControl.FORCE_CACHE)) {
                                String key = getCacheKey();
                                setCache(key, response, cacheTime);
                            }

                            if (isCallbackOnUI) {
                                NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(NGMagaHttpCall.this, body);
                                    }
                                });
                            } else {
                                submitCallbackTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(NGMagaHttpCall.this, body);
                                    }
                                });
                            }
                        } else {
                            // A decoded body with a non-success business code goes to onFailure
                            // carrying the server's own code and message.
                            final NGState ngState = new NGState();
                            ngState.code = resp.code;
                            ngState.msg = resp.message;
                            if (isCallbackOnUI) {
                                NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(NGMagaHttpCall.this, ngState);
                                    }
                                });
                            } else {
                                submitCallbackTask(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(NGMagaHttpCall.this, ngState);
                                    }
                                });
                            }
                        }
                    } else {
                        // Reached for 204 and 205 responses, and for any conversion that produced
                        // no body.
                        final NGState ngState = new NGState();
                        ngState.code = ResponseCode.MASO_RESPONSE_BODY_NULL;
                        ngState.msg = "body is null";
                        if (isCallbackOnUI) {
                            NGService.INSTANCE.mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, ngState);
                                }
                            });
                        } else {
                            submitCallbackTask(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(NGMagaHttpCall.this, ngState);
                                }
                            });
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Resets call state, lets pageInfo rewrite args[0] back to the first page, runs execute, then
     * passes the result to pageInfo. The update also runs when execute returns null.
     */
    public Response<T> refresh() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.refresh((NGRequest) args[0]);
        }
        Response<T> response = execute();
        if (pageInfo != null) {
            pageInfo.update(response);
        }
        return response;
    }

    /**
     * Same sequence as refresh, but pageInfo first advances the request in args[0] to the
     * following page.
     */
    public Response<T> nextPage() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.nextPage((NGRequest) args[0]);
        }
        Response<T> response = execute();
        if (pageInfo != null) {
            pageInfo.update(response);
        }
        return response;
    }

    /**
     * Repeats the request for the page already stored in args[0], without moving the page
     * position.
     */
    public Response<T> currentPage() throws IOException {
        pageBegin();
        Response<T> response = execute();
        if (pageInfo != null) {
            pageInfo.update(response);
        }
        return response;
    }

    /**
     * Same sequence as nextPage, but pageInfo moves the request in args[0] back one page.
     */
    public Response<T> prePage() throws IOException {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.prePage((NGRequest) args[0]);
        }
        Response<T> response = execute();
        if (pageInfo != null) {
            pageInfo.update(response);
        }
        return response;
    }

    /**
     * Unlike refresh, the pageInfo update happens inside the async path, after a cache hit or in
     * callSuccess, instead of here.
     */
    public void asynRefresh(NGCallback<T> callback, boolean isCallbackOnUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.refresh((NGRequest) args[0]);
        }
        asynExecute(callback, isCallbackOnUI, pageInfo);
    }

    /**
     * pageInfo advances args[0] before the request, and the async path updates it again once the
     * response arrives.
     */
    public void asynNextPage(NGCallback<T> callback, boolean isCallbackOnUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.nextPage((NGRequest) args[0]);
        }
        asynExecute(callback, isCallbackOnUI, pageInfo);
    }

    /**
     * Resends the current page asynchronously. The page position is only updated when the response
     * comes back.
     */
    public void asynCurrentPage(NGCallback<T> callback, boolean isCallbackOnUI) {
        pageBegin();
        asynExecute(callback, isCallbackOnUI, pageInfo);
    }

    /**
     * Moves args[0] back one page, then reuses the async path, which caches the page only on a
     * cache-lookup hit, never after a network reply.
     */
    public void asynPrePage(NGCallback<T> callback, boolean isCallbackOnUI) {
        pageBegin();
        if (pageInfo != null) {
            pageInfo.prePage((NGRequest) args[0]);
        }
        asynExecute(callback, isCallbackOnUI, pageInfo);
    }

    /**
     * Returns false until pageBegin has created a pageInfo, so it is meaningful only after a
     * paging call.
     */
    public boolean hasNext() {
        if (pageInfo == null) {
            return false;
        } else {
            return pageInfo.hasNext();
        }
    }

    /**
     * Builds the request for the current gateWaySwitchIndex and bizType, then wraps it in a client
     * call. It returns null when toRequest gives null. With statistics on, t0 records the
     * request-building time and reqSize the body length.
     */
    @Override
    public Call createRawCall() throws IOException {
        long begin = 0;
        if (StatisticsHelper.isEnable) {
            begin = SystemClock.elapsedRealtime();
        }

        MasoLogHelper.d("NGCode", "createRawCall serviceMethod.toRequest");
        Request request = serviceMethod.toRequest(gateWaySwitchIndex, bizType, args);
        if (request == null) {
            return null;
        }

        if (StatisticsHelper.isEnable) {
            long end = SystemClock.elapsedRealtime();
            if (begin != 0) {
                statisticsItem.t0 = end - begin;

                statisticsItem.reqSize = request.body().contentLength();
            }
        }

        // A null call from the factory is turned into an exception, which execute stores as
        // creationFailure and async stores as failure.
        Call call = serviceMethod.callFactory.newCall(request);
        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }
        return call;
    }

    /**
     * Clears cancel, rawCall, creationFailure and executed so a new page request builds a fresh
     * call instead of reusing the previous page's call or error. It also sets cacheTime to 600
     * seconds before every paging request.
     */
    private void pageBegin() {
        canceled = false;
        rawCall = null;
        creationFailure = null;
        executed = false;

        if (StatisticsHelper.isEnable) {
            // Stores the time elapsed since t1. The finishing paths later rewrite t3 from this
            // value.
            statisticsItem.t3 = SystemClock.elapsedRealtime() - statisticsItem.t1;
        }

        /*******分页相关 start********/

        cacheTime(600);//default cacheTime: 10min

        // "index" selects IndexPageInfo and "cursor" selects CursorPageInfo, built once from
        // args[0]. "none", any other value or an empty pageType leaves pageInfo null, and every
        // paging method then sends the request unchanged.
        String pageType = ((NGServiceMethod) serviceMethod).pageType;
        if (!TextUtils.isEmpty(pageType)) {
            if (pageType.equals("index")) {
                // Needs at least one argument because the page state is read from, and later
                // written into, the NGRequest in args[0].
                if (pageInfo == null && args.length >= 1) {
                    pageInfo = new IndexPageInfo();
                    pageInfo.init((NGRequest) args[0]);
                }
            } else if (pageType.equals("cursor")) {
                if (pageInfo == null && args.length >= 1) {
                    pageInfo = new CursorPageInfo();
                    pageInfo.init((NGRequest) args[0]);
                }
            } else if (pageType.equals("none")) {
            }
        }
    }
}
