/*
 * Single-method listener that receives one result value of type T.
 */
package com.selberix.android.videorecsdk.common.thread;

public interface Callback<T> {

    void onResult(T t);
}
