/*
 * Pass-through implementation of the interceptor hook, reached through static entry points. A
 * single private instance, set only at class load, backs both StethoInterceptor.intercept and
 * wrapperConnection, so requests proceed unchanged and connections come back as given.
 */
package com.selberix.android.videorecsdk.network.core.network.net.interceptor;

import com.selberix.android.videorecsdk.network.core.http.Interceptor;
import com.selberix.android.videorecsdk.network.core.http.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NetworkInterceptor implements INetworkInterceptor {

    private static INetworkInterceptor sNetworkInterceptor = new NetworkInterceptor();

    /**
     * Adapter that plugs the shared instance into the Interceptor chain type; each call is
     * forwarded to sNetworkInterceptor.
     */
    public static class StethoInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            return sNetworkInterceptor.intercept(chain);
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    // <editor-fold desc="Network interceptor">

    @Override
    public HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection connection) {
        return connection;
    }

    public static HttpURLConnection wrapperConnection(HttpURLConnection aConnection) {
        return sNetworkInterceptor.httpUrlConnectionWrapper(aConnection);
    }
    // </editor-fold>

}
