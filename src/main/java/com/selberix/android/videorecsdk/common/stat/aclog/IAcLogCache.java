package com.selberix.android.videorecsdk.common.stat.aclog;

/**
 * log 缓冲区.
 */
public interface IAcLogCache {
    /**
     * Buffers a built log until flush moves the cache contents on.
     */
    void addCache(AcLogBuilder logBuilder);

    /**
     * 触发 cache 转存.
     */
    void flush();
}
