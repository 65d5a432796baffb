/*
 * Page load listener: data with its info, or a failure code and message.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 *
 * 加载分页数据回调接口
 *
 */
public interface ListDataCallBack<T, E> {

    void onCompleted(T data, E dataInfo);
    void onFailed(int code, String msg);

}
