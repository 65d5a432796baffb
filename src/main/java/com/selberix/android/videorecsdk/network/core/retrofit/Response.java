package com.selberix.android.videorecsdk.network.core.retrofit;

import com.selberix.android.videorecsdk.network.core.http.Protocol;
import com.selberix.android.videorecsdk.network.core.http.Request;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;

/**
 * The gateway client's answer of a call: the raw HTTP answer, the converted body, and whether the
 * body came from the cache instead of the network (successCache, setCache).
 */
public final class Response<T> {

    public static <T> Response<T> success(T body, com.selberix.android.videorecsdk.network.core.http.Response rawResponse) {
        return new Response<>(rawResponse, body);
    }

    /**
     * A cached body has no HTTP answer of its own, so raw() is a synthetic 200.
     */
    public static <T> Response<T> successCache(T body) {
        com.selberix.android.videorecsdk.network.core.http.Response raw = new com.selberix.android.videorecsdk.network.core.http.Response.Builder()
                .code(200)
                .message("OK")
                .protocol(Protocol.HTTP_1_1)
                .request(new Request.Builder().url("http://localhost/").build())
                .build();
        Response<T> response = new Response<>(raw, body);
        response.cached = true;
        return response;
    }

    /**
     * A non-2xx answer: no body; the error body was read off the connection by the caller.
     */
    public static <T> Response<T> error(ResponseBody body, com.selberix.android.videorecsdk.network.core.http.Response rawResponse) {
        return new Response<>(rawResponse, null);
    }

    private final com.selberix.android.videorecsdk.network.core.http.Response rawResponse;
    private final T body;
    private boolean cached;

    private Response(com.selberix.android.videorecsdk.network.core.http.Response rawResponse, T body) {
        this.rawResponse = rawResponse;
        this.body = body;
    }

    public com.selberix.android.videorecsdk.network.core.http.Response raw() {
        return rawResponse;
    }

    public int code() {
        return rawResponse.code();
    }

    public T body() {
        return body;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCache(boolean cached) {
        this.cached = cached;
    }
}
