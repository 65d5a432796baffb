/*
 * Buffers committed builders in memory; once 500 or more are held, each further add asks
 * AcLogMonitorThread to persist asynchronously. flush swaps the list out under the lock, then
 * writes each record's toString bytes to AcLog's persist store outside the lock, using one shared
 * timestamp. flush requires a persist store to be configured.
 */
package com.selberix.android.videorecsdk.common.stat.aclog;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.util.ArrayList;
import java.util.List;

/**
 * aclog 缓冲池，超过指定大小时异步持久化
 */
public class AcLogCache implements IAcLogCache {
    private List<AcLogBuilder> mCaches = new ArrayList<AcLogBuilder>(50);
    private final static int mLimit = 500;

    @Override
    public synchronized void addCache(AcLogBuilder acLogRunnable) {
        mCaches.add(acLogRunnable);
        if (mCaches.size() >= mLimit) {
            AcLogMonitorThread.persistAsync();
        }
    }

    @Override
    public void flush() {
        final List<AcLogBuilder> temp;
        synchronized (this) {
            if (mCaches.size() == 0) {
                return;
            }
            // The swap lets addCache continue while the old list is written out.
            temp = mCaches;
            mCaches = new ArrayList<AcLogBuilder>(50);
        }
        long currentTime = System.currentTimeMillis();
        IAcLogPersist acLogPersist = AcLog.getAcLogPersist();
        for (AcLogBuilder acLogRunnable : temp) {
            final String content = acLogRunnable.toString();
            acLogPersist.add(currentTime, content.getBytes());
        }
        if (L.DEBUG) {
            L.d("aclog#cache#flush size " + temp.size());
        }
    }
}
