/*
 * Wraps a DataCallback so that, once cancel has been called, later results and errors are dropped
 * instead of forwarded; a null wrapped callback also drops everything.
 */
package com.selberix.android.videorecsdk.common.thread;

/**
 * @param <T> Result type
 */
public class CancellableDataCallback<T> implements DataCallback<T> {

    /**
     * Volatile so a cancel on one thread is seen by a callback firing on another.
     */
    private volatile boolean cancelled = false;

    private DataCallback<T> wrapped = null;

    public CancellableDataCallback(DataCallback<T> wrapped) {
        this.wrapped = wrapped;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onError(int errorCode, String errMessage) {
        if (wrapped != null && !cancelled)
            wrapped.onError(errorCode, errMessage);
    }

    @Override
    public void onResult(T t) {
        if (wrapped != null && !cancelled)
            wrapped.onResult(t);
    }

}
