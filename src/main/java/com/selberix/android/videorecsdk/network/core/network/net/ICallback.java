/*
 * Completion callback of the asynchronous INet.performRequest, with one method for a response and
 * one for an exception.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

public interface ICallback {
    void onResponse(Response response);

    void onFailure(Exception e);
}
