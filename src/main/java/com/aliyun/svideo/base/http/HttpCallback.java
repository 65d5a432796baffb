package com.aliyun.svideo.base.http;

/**
 * Result of a request to the content server: either the data or the failure.
 */
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable e);
}
