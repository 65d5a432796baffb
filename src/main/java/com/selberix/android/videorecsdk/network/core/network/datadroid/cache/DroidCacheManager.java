package com.selberix.android.videorecsdk.network.core.network.datadroid.cache;

import android.util.Log;
import android.util.LruCache;

import com.selberix.android.videorecsdk.network.core.base.MasoLogHelper;

import java.util.HashMap;

/**
 * DroidCacheManager、缓存管理器
 */
public class DroidCacheManager {

    public static final int MEMORY_CACHE_COUNT = 64;

    public static final int DROID_CACHE_COUNT = 64;

    /**
     * 48 * 60 * 60 = 172,800, in seconds like the expiry times.
     */
    public static final int DELETE_CACHE_DALAY_TIME = 48 * 60 * 60;// 48 hours;

    private LruCache<String, HashMap<String, CacheEntry>> mLruCache;

    public static final String CACHE_PREFIX = "request_";

    public static final int DEFAULT_CACHE_SIZE = 64;

    // it's a disk cache
    private IApiCacheDao mCacheDAO = null;

    // the prefix of cache key
    public String mCachePrefix = "droid_cache_";

    /**
     * Create a cache manager to manage api calls
     */
    public DroidCacheManager(int cacheSize, IApiCacheDao cacheDAO) {
        // Sizes below 64 are raised to 64. LruCache counts one per entry here, and each entry is a
        // whole group, so this limits groups, not keys.
        if (cacheSize < DEFAULT_CACHE_SIZE) {
            Log.w("DroidCacheManager", "Specified cache size is too small: " + cacheSize + ", use default: 64");
            cacheSize = DEFAULT_CACHE_SIZE;
        }
        mLruCache = new LruCache<String, HashMap<String, CacheEntry>>(cacheSize);
        mCacheDAO = cacheDAO;
    }

    /**
     * Set cache prefix.
     *
     * @param prefix Cache prefix.
     */
    public void setCachePrefix(String prefix) {
        mCachePrefix = prefix;
    }

    /**
     * Sets the cache key value.
     *
     * @param cacheKey    The key of the cache.
     * @param cacheValue  The value of the cache.
     * @param expiredTime Seconds from now until the cache expires.
     * @param groupId     The groupId for group of the cache.
     * @param isSave      Whether to also save the cache to the database.
     */
    public void setCache(String cacheKey, String cacheValue, int expiredTime, int groupId, boolean isSave) {
        // Expiry is absolute epoch seconds: at now = 1,000,000 s with expiredTime 300, the entry
        // expires at 1,000,300.
        long time = System.currentTimeMillis() / 1000 + expiredTime;
        // Memory is always updated; the database is written only when isSave is set and a DAO
        // exists.
        setLruCache(cacheKey, cacheValue, time, groupId);

        if (isSave) {
            MasoLogHelper.d("MemoryCache", "Save to database: " + cacheKey);
            if (mCacheDAO != null) {
                mCacheDAO.setCache(cacheKey, cacheValue, time, groupId);
            }
        } else {
            MasoLogHelper.d("DroidCacheManager", "Do not save to database: " + cacheKey);
        }
    }

    /**
     * Get the value of the cache.
     *
     * @param cacheKey The key of the cache.
     * @param groupId  The groupId for group of the cache.
     * @return The cache entry. Null if there is no valid cache value.
     */
    public CacheEntry getDataCache(String cacheKey, int groupId) {
        CacheEntry value = null;
        value = getLruCache(cacheKey, groupId);

        //先判断内存中是否有缓存数据
        if (value != null) {

            //当前时间是否过期
            if (value.expireTime < System.currentTimeMillis() / 1000) {
                // An expired memory entry is also deleted from the database, so a later forced
                // read finds nothing for this key.
                removeCache(groupId, cacheKey);
                MasoLogHelper.d("DroidCacheManager", "The Key(" + cacheKey + ") of value is expire.");
                value = null;
            } else {
                MasoLogHelper.d("DroidCacheManager", "Hit Memory Key: " + cacheKey);
                // Sets type on the instance held in the memory map, so the stored entry carries
                // this mark too.
                value.type = CacheEntry.CACHE_FROM_MEMORY;
                return value;
            }
        } else {
            //内存中没有数据则去本地数据库中查找
            if (mCacheDAO != null) {
                value = mCacheDAO.getCacheEntry(cacheKey);
                //如果数据库中有数据，则 cache 到内存中
                if (value != null) {
                    // Only an unexpired row is copied to memory and returned; an expired row is
                    // treated as a miss.
                    if (value.expireTime > System.currentTimeMillis() / 1000) {
                        setLruCache(cacheKey, value.value, value.expireTime, groupId);
                        MasoLogHelper.d("DroidCacheManager", "Hit Database Key: " + cacheKey);
                        value.type = CacheEntry.CACHE_FROM_DATABASE;
                        return value;
                    }
                    value = null;
                }
            }

            MasoLogHelper.d("DroidCacheManager", "No Hit Cache Key: " + cacheKey);
        }

        return value;
    }

    /**
     * Get the value of the cache.强制读取缓存
     *
     * @param cacheKey The key of the cache.
     * @param groupId  The groupId for group of the cache.
     * @return The cache entry, expired or not. Null if there is no cache value.
     */
    public CacheEntry getDataForceCache(String cacheKey, int groupId) {
        // Unlike getDataDataCache, expiry is never checked here; stale entries from memory or
        // database are returned as they are.
        CacheEntry value = getLruCache(cacheKey, groupId);

        //读取内存缓存
        if (value != null) {
            MasoLogHelper.d("DroidCacheManager", "Hit Memory Key: " + cacheKey);
            value.type = CacheEntry.CACHE_FROM_MEMORY;
        } else {
            //去本地数据库中查找
            if (mCacheDAO != null) {
                value = mCacheDAO.getCacheEntry(cacheKey);
                if (value != null) {
                    MasoLogHelper.d("DroidCacheManager", "Hit Database Key: " + cacheKey);
                    value.type = CacheEntry.CACHE_FROM_DATABASE;
                    return value;
                }
            }
            MasoLogHelper.d("DroidCacheManager", "No Hit Cache Key: " + cacheKey);
            value = null;
        }

        return value;
    }

    /**
     * Delete a cache entry from memory and from the database.
     *
     * @param groupId  The groupId for group of the cache.
     * @param cacheKey The key of the cache.
     * @return boolean always true.
     */
    public boolean removeCache(int groupId, String cacheKey) {
        HashMap<String, CacheEntry> mCache;
        // Memory removal is limited to the given group, while the database delete below goes by
        // key alone.
        mCache = mLruCache.get(String.valueOf(groupId));
        if (mCache != null) {
            mCache.remove(cacheKey);
        }

        if (mCacheDAO != null) {
            mCacheDAO.deleteCacheFromKey(cacheKey);
        }

        return true;
    }

    /**
     * Delete cache cleans up the expired data of the database.
     *
     * @return boolean true if delete cache successfully. Else false.
     */
    public boolean deleteExpiredCache() {
        int count = 0;
        if (mCacheDAO != null) {
            // Returns true only when at least one row was deleted; a missing DAO or zero rows
            // gives false.
            count = mCacheDAO.deleteExpiredCache(DELETE_CACHE_DALAY_TIME);

            if (count > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formatted cache key
     *
     * @param key The key of the cache.
     * @return String The key of the cache added to the prefix.
     */
    public String getCacheKey(String key) {
        // No separator is added: prefix "droid_cache_" and key "feed" give "droid_cache_feed".
        return mCachePrefix + key;
    }

    /**
     * Put a value into the in-memory cache of the given group.
     *
     * @param groupId 对应的fragment id
     */
    private void setLruCache(final String key, final String value, long expiredTime, int groupId) {

        // Groups are stored under String.valueOf(groupId); evicting that one LRU slot drops every
        // key of the group at once.
        HashMap<String, CacheEntry> mCache = mLruCache.get(String.valueOf(groupId));

        if (mCache != null) {
            mCache.put(key, new CacheEntry(value, expiredTime, CacheEntry.CACHE_FROM_MEMORY));
        } else {
            mCache = new HashMap<String, CacheEntry>(0);
            mCache.put(key, new CacheEntry(value, expiredTime, CacheEntry.CACHE_FROM_MEMORY));
        }

        // Putting the map back registers a new group and marks an existing one as most recently
        // used.
        mLruCache.put(String.valueOf(groupId), mCache);
    }

    /**
     * get cach from LruCache
     *
     * @param key     cache key
     * @param groupId fragment id
     * @return the cached entry, or null if none
     */
    private CacheEntry getLruCache(final String key, int groupId) {

        HashMap<String, CacheEntry> mCache = mLruCache.get(String.valueOf(groupId));
        if (mCache != null) {
            return mCache.get(key);
        } else {
            return null;
        }
    }
}
