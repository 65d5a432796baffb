/*
 * Cache lifetimes in seconds; for example 5 * 60 gives 300 for the default and 24 * 60 * 60 gives
 * 86400 for a day.
 */
package com.selberix.android.videorecsdk.network.core.network.net.config;

public class CacheConfig {

    public static final int REQUEST_DEFAULT_CACHE_TIME = 5 * 60; //秒

    public static final int REQUEST_GAME_STRATEGY_CACHE_TIME = 60 * 60; //秒

    public static final int REQUEST_CACHE_TIME_HALF_HOUR = 30 * 60; //秒

    public static final int REQUEST_CACHE_TIME_A_HOUR = 60 * 60; //秒

    public static final int REQUEST_CACHE_TIME_A_DAY = 24 * 60 * 60; //秒
}
