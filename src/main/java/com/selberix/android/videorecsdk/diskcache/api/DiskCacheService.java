package com.selberix.android.videorecsdk.diskcache.api;

import java.io.File;

/**
 * A cache of files on disk, by key.
 */
public interface DiskCacheService {

    /**
     * The file stored under key, or null when there is none.
     */
    File get(String key);

    void put(String key, IWriter writer);
}
