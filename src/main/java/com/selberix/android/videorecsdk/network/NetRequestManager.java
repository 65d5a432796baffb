/*
 * Process-wide entry point for network requests, backed by a single HttpNet. asynExecute copies
 * the request with the callback attached and runs the blocking request on the SDK's request task
 * pool. The result, or any exception, goes to that callback. execute runs the same request on the
 * caller's thread and returns null on error.
 */
package com.selberix.android.videorecsdk.network;

import com.selberix.android.videorecsdk.network.core.network.net.ICallback;
import com.selberix.android.videorecsdk.network.core.network.net.INet;
import com.selberix.android.videorecsdk.network.core.network.net.Request;
import com.selberix.android.videorecsdk.network.core.network.net.Response;
import com.selberix.android.videorecsdk.network.core.util.MagaSDKThreadPoolExecutorFactory;

public enum NetRequestManager {
    INSTANCE;

    private INet net;

    NetRequestManager() {
        net = new HttpNet();
    }

    /**
     * 请求
     * @param request 请求内容
     * @param iCallback 构建一些回调
     */
    public void asynExecute(Request request, final ICallback iCallback) {
        // A null request is dropped without calling the callback.
        if (null != request) {
            // The callback travels inside the copied request and is read back from it inside the
            // task.
            final Request requestWithCallBack = request.newBuilder().callback(iCallback).build();

            MagaSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
                @Override
                public void run() {
                    Response response;
                    try {
                        response = net.performRequest(requestWithCallBack);
                        // A null Response from HttpNet goes to onResponse, not onFailure; an
                        // exception thrown by onResponse itself ends up in onFailure.
                        requestWithCallBack.callback().onResponse(response);
                    } catch (Exception e) {
                        requestWithCallBack.callback().onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * 同步请求
     */
    public Response execute(Request request) {
        Response response = null;
        try {
            response = net.performRequest(request);
        } catch (Exception e) {
            // Exceptions are only printed, so the caller sees null.
            e.printStackTrace();
        }
        return response;
    }
}
