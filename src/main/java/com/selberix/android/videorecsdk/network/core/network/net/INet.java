/*
 * Transport contract with one blocking call that returns a Response and one call that reports
 * through an ICallback.
 */
package com.selberix.android.videorecsdk.network.core.network.net;

public interface INet {
    Response performRequest(Request request);

    void performRequest(Request request, ICallback iCallback);
}
