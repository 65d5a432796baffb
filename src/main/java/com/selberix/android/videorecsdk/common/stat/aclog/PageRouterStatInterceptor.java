package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * Lets callers suppress statistics for chosen page jumps. Returning true means nothing is
 * recorded.
 */
public interface PageRouterStatInterceptor {

    /**
     * 当从 fromPage 跳转到 toPage 时, 是否应该拦截, 不做统计
     *
     * @param fromPage 跳转来源
     * @param toPage   将要跳转到的page
     * @return true,应该拦截
     */
    boolean shouldIntercept(String fromPage, String toPage);

}
