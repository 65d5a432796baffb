/*
 * Holds one cached string with its expiry time and a marker for where it was found.
 */
package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

public class CacheEntry {

    public static final int CACHE_FROM_MEMORY = 0;
    public static final int CACHE_FROM_DATABASE = 1;
    public String value;
    /**
     * The cache manager compares this against the current time in epoch seconds.
     */
    public long expireTime;
    /**
     * Stays -1, meaning no source was set, when the two-argument constructor is used.
     */
    public int type = -1;

    public CacheEntry(String value, long expireTime) {
        this.value = value;
        this.expireTime = expireTime;
    }

    public CacheEntry(String value, long expireTime, int type) {
        this.value = value;
        this.expireTime = expireTime;
        this.type = type;
    }
}
