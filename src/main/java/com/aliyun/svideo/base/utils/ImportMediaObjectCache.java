/*
 * Process-wide cache of VideoInfo keyed by media path, backed by an LRU map of at most 2000
 * entries plus a list of every path ever cached.
 */
package com.aliyun.svideo.base.utils;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.List;

public class ImportMediaObjectCache {

    public static ImportMediaObjectCache INSTANCE = new ImportMediaObjectCache();
    private static LruCache<String, VideoInfo> lruCache = new LruCache<>(2000);
    private static List<String> keys = new ArrayList<>();


    public final void addCachePath(String cachePath) {
        keys.add(cachePath);
    }

    public final void clearCache() {
        lruCache.evictAll();
        keys.clear();
    }

    public void cacheMediaObject(String path, VideoInfo mediaObject) {
        lruCache.put(path, mediaObject);
        addCachePath(path);
    }

    public VideoInfo getMediaObject(String path) {
        return lruCache.get(path);
    }

    /**
     * Checks the key list, not the LRU map, so an evicted path still reports true while
     * getMediaObject returns null.
     */
    public final boolean isCachedPath(String path) {
        return keys.contains(path);
    }
}
