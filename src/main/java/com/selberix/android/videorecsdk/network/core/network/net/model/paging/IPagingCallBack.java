/*
 * Paging actions for a list: load previous, refresh with optional clearing, or load next, each
 * reporting to a listener.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 *
 * 加载分页接口
 *
 */
public interface IPagingCallBack<T, E> {

    void prePage(ListDataCallBack<T, E> listener);

    void refresh(ListDataCallBack<T, E> listener, boolean clearData);

    void nextPage(ListDataCallBack<T, E> listener);

}
