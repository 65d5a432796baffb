/*
 * Loads a value of type T and hands it to the given DataCallBack.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

import com.selberix.android.videorecsdk.network.core.util.DataCallBack;

/**
 * 加载数据
 *
 */
public interface ILoader<T> {

    void loader(DataCallBack<T> callBack);

}
