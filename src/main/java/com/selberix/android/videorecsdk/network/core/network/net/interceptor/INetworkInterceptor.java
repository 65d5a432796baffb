/*
 * Hook contract for the HTTP path: intercept takes a request chain and returns its Response, and
 * httpUrlConnectionWrapper returns the connection to use in place of the one given.
 */
package com.selberix.android.videorecsdk.network.core.network.net.interceptor;

import com.selberix.android.videorecsdk.network.core.http.Interceptor;
import com.selberix.android.videorecsdk.network.core.http.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface INetworkInterceptor {

    public Response intercept(Interceptor.Chain chain) throws IOException;

    public HttpURLConnection httpUrlConnectionWrapper(HttpURLConnection connection);

}
