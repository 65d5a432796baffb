package com.aliyun.svideo.base.utils;

/**
 * Tells a click that comes too soon after the previous one.
 */
public class FastClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long sLastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - sLastClickTime < MIN_INTERVAL_MS;
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }
}
