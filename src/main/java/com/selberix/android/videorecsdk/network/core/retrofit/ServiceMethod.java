/*
 * Holds what is needed to turn one service method invocation into an HTTP POST and to turn its
 * response body into a value. The Builder parses the reflective method once: @POST gives
 * relativeUrl, the Retrofit supplies the call adapter, the adapter's response type picks the
 * response converter, and a @Body parameter picks the request converter. At call time, toRequest
 * picks a base url by index, resolves relativeUrl against it, copies the headers with per-gateway
 * vid and client values, and converts the first argument. toResponse runs the response converter
 * on the returned body. The url, header and factory fields are public and mutable, so they can
 * change between calls.
 */
package com.selberix.android.videorecsdk.network.core.retrofit;

import com.selberix.android.videorecsdk.network.core.http.Headers;
import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.http.Request;
import com.selberix.android.videorecsdk.network.core.http.RequestBody;
import com.selberix.android.videorecsdk.network.core.http.ResponseBody;
import com.selberix.android.videorecsdk.network.core.retrofit.http.Body;
import com.selberix.android.videorecsdk.network.core.retrofit.http.POST;
import com.selberix.android.videorecsdk.network.core.util.MagaUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One service method of the gateway: a POST of its single @Body argument to relativeUrl on one of
 * multiBaseUrls (the gateways in order of preference, falling back to baseUrl). The gateway client
 * rewrites the urls and headers before each call.
 */
public class ServiceMethod<T> {

    public com.selberix.android.videorecsdk.network.core.http.Call.Factory callFactory;
    public CallAdapter<?> callAdapter;
    public HttpUrl baseUrl;
    /**
     * Starts empty, so until a list is assigned, toRequest always falls back to baseUrl.
     */
    public List<HttpUrl> multiBaseUrls = new ArrayList<>();
    public String relativeUrl;
    /**
     * Not set by the constructor. While it is null, requests carry no headers and no vid header is
     * added.
     */
    public Headers headers;
    protected Converter<ResponseBody, T> responseConverter;
    protected Converter<Object, RequestBody> requestConverter;

    protected ServiceMethod(Builder<T> builder) {
        this.callFactory = builder.retrofit.callFactory();
        this.callAdapter = builder.callAdapter;
        this.baseUrl = builder.retrofit.baseUrl();
        this.relativeUrl = builder.relativeUrl;
        this.responseConverter = builder.responseConverter;
        this.requestConverter = builder.requestConverter;
    }

    /**
     * Builds the HTTP request for the gateway at index (baseUrl when there is none). A gateway
     * with its own vid recorded gets its vid and x-mg-client headers.
     */
    public Request toRequest(int index, String bizType, Object... args) throws IOException {
        // An index past the end of the list falls back to baseUrl. For example, with two gateways,
        // index 0 and 1 select them and index 2 uses baseUrl.
        HttpUrl url = index < multiBaseUrls.size() ? multiBaseUrls.get(index) : baseUrl;
        HttpUrl target = url.resolve(relativeUrl);
        if (target == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + url + ", Relative: " + relativeUrl);
        }
        Request.Builder builder = new Request.Builder().url(target);
        if (headers != null) {
            Headers.Builder hb = headers.newBuilder();
            String vid = MagaUtils.getVid(url);
            // The vid comes from the MagaUtils table keyed by this gateway's url. Both vid and
            // x-mg-client are written only when a vid is recorded and differs from the header
            // already present, so a matching vid leaves any existing x-mg-client untouched.
            if (vid != null && !vid.equals(headers.get("x-mg-vid"))) {
                hb.set("x-mg-vid", vid);
                String client = MagaUtils.getxClient(url);
                if (client != null) {
                    hb.set("x-mg-client", client);
                }
            }
            builder.headers(hb.build());
        }
        // Only args[0] is converted, whichever parameter carried @Body. With no arguments, or no
        // @Body converter, the result is null.
        RequestBody body = args != null && args.length > 0 && requestConverter != null
                ? requestConverter.convert(args[0]) : null;
        // Falls back to an empty byte body, so a call with nothing to convert still posts.
        if (body == null) {
            body = RequestBody.create(null, new byte[0]);
        }
        return builder.post(body).build();
    }

    public T toResponse(ResponseBody body) throws IOException {
        return responseConverter.convert(body);
    }

    public static class Builder<T> {
        protected final Retrofit retrofit;
        protected final Method method;
        protected final Annotation[] methodAnnotations;
        protected String relativeUrl;
        protected CallAdapter<?> callAdapter;
        protected Type responseType;
        protected Converter<ResponseBody, T> responseConverter;
        protected Converter<Object, RequestBody> requestConverter;

        public Builder(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
        }

        public ServiceMethod<T> build() {
            parse();
            return new ServiceMethod<>(this);
        }

        /**
         * Reads @POST, the call adapter and the converters of the method.
         */
        protected void parse() {
            for (Annotation annotation : methodAnnotations) {
                if (annotation instanceof POST) {
                    // If several @POST annotations appear, the last one read wins.
                    relativeUrl = ((POST) annotation).value();
                }
            }
            if (relativeUrl == null) {
                throw new IllegalArgumentException("@POST required: " + method);
            }
            // The adapter is resolved first because its responseType, not the raw return type,
            // selects the response converter.
            callAdapter = retrofit.callAdapter(method.getGenericReturnType(), methodAnnotations);
            responseType = callAdapter.responseType();
            responseConverter = retrofit.responseBodyConverter(responseType, methodAnnotations);
            Type[] parameterTypes = method.getGenericParameterTypes();
            Annotation[][] parameterAnnotations = method.getParameterAnnotations();
            for (int i = 0; i < parameterTypes.length; i++) {
                for (Annotation annotation : parameterAnnotations[i]) {
                    if (annotation instanceof Body) {
                        // Each @Body parameter overwrites the converter, so when there are
                        // several, the last one decides.
                        requestConverter = retrofit.requestBodyConverter(parameterTypes[i], parameterAnnotations[i], methodAnnotations);
                    }
                }
            }
        }
    }
}
