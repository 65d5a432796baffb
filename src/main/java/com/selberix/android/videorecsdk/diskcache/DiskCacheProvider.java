/*
 * Process-wide holder for a DiskCacheService injected through init; getDiskCache returns null
 * until init runs, and a later init replaces the earlier service.
 */
package com.selberix.android.videorecsdk.diskcache;

import com.selberix.android.videorecsdk.diskcache.api.DiskCacheService;

/**
 * 这里封装我们特有业务相关的disk缓存，
 * 用户初始化时传入
 */

public class DiskCacheProvider {

    public static final DiskCacheProvider INSTANCE = new DiskCacheProvider();

    private DiskCacheService diskCache;

    public final DiskCacheService getDiskCache() {
        return diskCache;
    }

    public final void init(DiskCacheService diskService) {
        diskCache = diskService;
    }

}
