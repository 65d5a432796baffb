package com.selberix.android.videorecsdk.network.core.interceptor;

import com.selberix.android.videorecsdk.network.core.base.model.NGRequest;
import com.selberix.android.videorecsdk.network.core.base.model.NGResponse;

/**
 * 拦截器接口定义，可以用于请求之后，接口unit test之类的操作
 *
 */
public interface Interceptor {

    /**
     * 当请求结果返回之后执行
     * 注意实现方要避免阻塞操作
     * @param request 请求
     * @param response 响应
     */
    void handleResult(NGRequest request, NGResponse response);
}
