package com.selberix.android.videorecsdk.common.thread;

/**
 * @param <T> Result type
 */
public interface DataCallback<T> extends Callback<T> {

    /**
     * Reports a failure as a numeric code plus a message.
     */
    void onError(int errorCode, String errorMessage);
}
