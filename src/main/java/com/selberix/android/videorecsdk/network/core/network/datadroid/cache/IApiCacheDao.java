/*
 * Persistent store behind the memory cache: reads, writes and deletes entries by key and purges
 * expired ones.
 */
package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

public interface IApiCacheDao {

    int deleteExpiredCache(int delayTime);

    int deleteCacheFromKey(String cacheKey);

    CacheEntry getCacheEntry(String cacheKey);

    boolean setCache(String cacheKey, String cacheValue, long expiredTime);

    boolean setCache(String cacheKey, String cacheValue, long expiredTime, int groupId);
}
