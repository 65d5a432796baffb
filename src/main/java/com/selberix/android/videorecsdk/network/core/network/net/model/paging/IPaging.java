/*
 * Supplies first and next page indexes, whose type is T.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 *
 * 分页功能接口
 *
 */
public interface IPaging<T> {

    T nextPageIndex();

    T firstPageIndex();
}
