package com.selberix.android.videorecsdk.network.core;

import java.util.List;

/**
 * Hooks for resolving hosts ahead of time and reading addresses already cached.
 */
public interface IDnsQuery {

    /**
     * 设置提前解析 host
     * @param hosts
     */
    void setPreResolveHosts(List<String> hosts);

    /**
     * 设置提前解析 host
     * @param host
     */
    void setPreResolveHosts(String host);

    /**
     * 获取已解析ip
     *
     * @param host
     */
    List<String> getResolveHostsFromCache(String host);
}
