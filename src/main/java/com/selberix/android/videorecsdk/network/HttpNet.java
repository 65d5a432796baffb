/*
 * Bridges the SDK's own request and response types to the bundled OkHttp-style client. getRequest
 * builds an HTTP request from a full URL, or from scheme, host and port plus path segments and
 * query parameters. It then adds headers, an optional GZIP-compressed body and a POST method.
 * performRequest sends the request either blocking on the caller's thread or enqueued with a
 * callback. It wraps the status code, headers and body stream in a Response that also carries the
 * request's crypt types and a GZIP decoder when GZIP was requested. All instances share one static
 * call factory, set by the first constructor to run.
 */
package com.selberix.android.videorecsdk.network;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;
import com.selberix.android.videorecsdk.network.core.http.Call;
import com.selberix.android.videorecsdk.network.core.http.Callback;
import com.selberix.android.videorecsdk.network.core.http.Headers;
import com.selberix.android.videorecsdk.network.core.http.HttpUrl;
import com.selberix.android.videorecsdk.network.core.http.MediaType;
import com.selberix.android.videorecsdk.network.core.http.OkHttpClient;
import com.selberix.android.videorecsdk.network.core.http.RequestBody;
import com.selberix.android.videorecsdk.network.core.network.net.ICallback;
import com.selberix.android.videorecsdk.network.core.network.net.INet;
import com.selberix.android.videorecsdk.network.core.network.net.Request;
import com.selberix.android.videorecsdk.network.core.network.net.Response;
import com.selberix.android.videorecsdk.network.core.network.net.coder.Coder;
import com.selberix.android.videorecsdk.network.core.network.net.coder.GZIPCoder;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpNet implements INet {
    /**
     * Shared by every instance; it is assigned once under the class lock and never reassigned
     * afterwards.
     */
    private static Call.Factory mClient;

    public HttpNet() {
        // Locking on the class stops two constructors on different threads from each creating a
        // client.
        synchronized (HttpNet.class) {
            if (null == mClient) {
                // Reuses the registered service's factory only when it builds an
                // OkHttpClient; otherwise a default client is built.
                Call.Factory factory = MagaManager.INSTANCE.magaService != null
                        ? MagaManager.INSTANCE.magaService.createCallFactory() : null;
                if (factory instanceof OkHttpClient) {
                    mClient = factory;
                } else {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    mClient = builder.build();
                }
            }
        }
    }

    /**
     * @param request 网络请求内容
     *
     * @return 返回数据
     */
    @Override
    public Response performRequest(Request request) {
        // Stays null for a null request, an I/O error, or a reply without a body, so callers must
        // handle null.
        Response response = null;
        if (null != request) {
            com.selberix.android.videorecsdk.network.core.http.Request okRequest = getRequest(request);
            Call okcall = mClient.newCall(okRequest);
            com.selberix.android.videorecsdk.network.core.http.Response okResponse = null;
            try {
                // Blocks the calling thread until the reply arrives or an IOException is thrown.
                okResponse = okcall.execute();
            } catch (IOException e) {
                e.printStackTrace();
                return response;
            }
            if (null != okResponse && null != okResponse.body()) {


                Coder decodeCoder = null;
                // Decoding is left to the Response: the coder is attached and the body stream is
                // handed over as received.
                if (request.compressType() == Coder.CompressType.GZIP) {
                    decodeCoder = new GZIPCoder();
                }
                response = new Response
                        .Builder()
                        .compressCoder(decodeCoder)
                        .cryptTypes(request.cryptTypes())
                        .code(okResponse.code())
                        .inputStream(okResponse.body().byteStream())
                        .build();
                Headers headers = okResponse.headers();
                if (null != headers) {
                    // Every header pair, including repeated names, goes through addHeader,
                    // rebuilding the response each time.
                    int nSize = headers.size();
                    for (int i = 0; i < nSize; i++) {
                        response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                    }
                }
            }
        }
        return response;
    }




    /**
     * @param request   网络请求内容
     * @param iCallback 构建请求对象, 用于返回数据
     */
    @Override
    public void performRequest(Request request, final ICallback iCallback) {
        // A null request is ignored and no callback is invoked.
        if (null != request) {
            com.selberix.android.videorecsdk.network.core.http.Request okRequest = getRequest(request);

            Call okcall = ((OkHttpClient)mClient).newCall(okRequest);
            Callback callBack = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Transport errors are passed straight to the caller's callback.
                    iCallback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, com.selberix.android.videorecsdk.network.core.http.Response okResponse) throws IOException {
                    Response response = null;
                    if(null != okResponse) {
                        // A reply without a body still reaches onResponse, with a null Response.
                        if(null != okResponse.body()) {

                            Coder decodeCoder = null;
                            if (request.compressType() == Coder.CompressType.GZIP) {
                                decodeCoder = new GZIPCoder();
                            }
                            response = new Response
                                    .Builder()
                                    .compressCoder(decodeCoder)
                                    .cryptTypes(request.cryptTypes())
                                    .code(okResponse.code())
                                    .inputStream(okResponse.body().byteStream())
                                    .build();
                            Headers headers = okResponse.headers();
                            if (null != headers) {
                                int nSize = headers.size();
                                for (int i = 0; i < nSize; i++) {
                                    response = response.newBuilder().addHeader(headers.name(i), headers.value(i)).build();
                                }
                            }
                        }

                        iCallback.onResponse(response);
                    } else {
                        iCallback.onFailure(new IOException("No response data"));
                    }
                }
            };

            // The call is queued, and the callbacks above run later when the reply or error
            // arrives.
            mClient.newCall(okRequest).enqueue(callBack);

        }
    }


    /**
     * 获取请求对象 okhttp
     * @param request 自定义request
     * @return okhttp request
     */
    private com.selberix.android.videorecsdk.network.core.http.Request getRequest(Request request) {

        com.selberix.android.videorecsdk.network.core.http.Request okRequest = null;
        // A full URL takes precedence; scheme, host, port, path and query fields are read only
        // when url() is null.
        if (null != request.url()) {
            com.selberix.android.videorecsdk.network.core.http.Request.Builder builder = new com.selberix.android.videorecsdk.network.core.http.Request.Builder();
            okRequest = builder.url(request.url()).build();
        } else {
            HttpUrl.Builder builderHttpUrl = new HttpUrl.Builder();
            HttpUrl url = builderHttpUrl.scheme(request.scheme())
                    .host(request.host())
                    .port(request.port())
                    .build();
            if (null != request.pathSegments()) {
                for (int i = 0; i < request.pathSegments().size(); i++) {
                    // Segments are appended in list order, so ["v1", "user"] gives the path
                    // /v1/user.
                    url = url.newBuilder().addPathSegment(request.pathSegments().get(i)).build();
                }
            }
            if (null != request.queryNamesAndValues()) {
                Iterator<Map.Entry<String, String>> entries = request.queryNamesAndValues().entrySet().iterator();
                // Query parameters are added in the map's iteration order.
                while (entries.hasNext()) {
                    Map.Entry<String, String> entry = entries.next();
                    url = url.newBuilder()
                            .addQueryParameter(entry.getKey().toString(), entry.getValue().toString())
                            .build();
                }
            }
            com.selberix.android.videorecsdk.network.core.http.Request.Builder builder
                    = new com.selberix.android.videorecsdk.network.core.http.Request.Builder();
            okRequest = builder.url(url).build();
        }

        // Default body content type, used unless a Content-Type header overrides it.
        MediaType mt = MediaType.parse("text/x-markdown; charset=utf-8");
        if (null != request.headers()) {
            Iterator<Map.Entry<String, List<String>>> headerEntries = request.headers().entrySet().iterator();
            while (headerEntries.hasNext()) {
                Map.Entry<String, List<String>> head = headerEntries.next();
                String key = head.getKey();
                List<String> list = head.getValue();
                if (null != list) {
                    int nSize = list.size();
                    if (nSize > 0) {
                        if (key.equals("Content-Type")) {
                            // Only the first Content-Type value sets the body's media type.
                            mt = MediaType.parse(list.get(0));
                        }
                        // A single value replaces any existing header of that name, while several
                        // values are each added so all are sent. Null or empty lists are skipped.
                        if (nSize == 1) {
                            okRequest = okRequest.newBuilder().header(key, list.get(0)).build();
                        } else {
                            for(int i=0; i < nSize ; i++) {
                                okRequest = okRequest.newBuilder().addHeader(key, list.get(i)).build();
                            }
                        }
                    }
                }
            }
        }

        Coder encodeCoder = null;
        // GZIP compresses the outgoing body here, and performRequest attaches a decoder for the
        // reply.
        if (request.compressType() == Coder.CompressType.GZIP) {
            encodeCoder = new GZIPCoder();
        }

        if (null != request.body()) {
            byte[] bodyBytes = request.body();
            if (null != encodeCoder) {
                // Compression happens before the crypt-type pass below.
                bodyBytes = encodeCoder.encode(bodyBytes);
            }
            for (Coder.CryptType cryptType : request.cryptTypes()) {
                Coder coder = null;
                boolean needEncode = false;
                switch (cryptType) {
                    case NONE:
                        break;
                }
                if (!needEncode) {
                    continue;
                }
                bodyBytes = coder.encode(bodyBytes);
                if (null == bodyBytes) {
                    break;
                }
            }

            // Any body that remains makes the request a POST, whatever method() says.
            if (null != bodyBytes) {
                RequestBody body = RequestBody.create(mt, bodyBytes);
                okRequest = okRequest.newBuilder().post(body).build();
            }
        } else if (null != request.method() && request.method().equals("POST")) {
            RequestBody body = RequestBody.create(mt, new byte[0]);
            okRequest = okRequest.newBuilder().post(body).build();
        }
        return okRequest;
    }
}
