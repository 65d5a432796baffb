/*
 * Callback that delivers either a typed result or a failure code with a message.
 */
package com.selberix.android.videorecsdk.network.core.util;

/**
 * 数据接口回调
 */
public interface DataCallBack<T> {

    void onCompleted(T response);

    void onFailed(int code,String msg);
}
