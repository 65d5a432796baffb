package com.aliyun.qupaiokhttp;

/**
 * Gets the body of a request made with {@link HttpRequest} as text, on the main thread.
 */
public class StringHttpRequestCallback {
    protected void onSuccess(String body) {
    }

    public void onFailure(int errorCode, String msg) {
    }
}
