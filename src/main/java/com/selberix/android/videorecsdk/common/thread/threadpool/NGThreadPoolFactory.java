/*
 * Lazily builds one shared executor and returns the same instance to every caller. A new one is
 * built on the next call after it has been shut down.
 */
package com.selberix.android.videorecsdk.common.thread.threadpool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 全局线程池：进程内共用一个，首次使用时创建
 */
public class NGThreadPoolFactory {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Four processors give 5 threads, and a single processor still gets 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, CPU_COUNT + 1);
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static ThreadPoolExecutor sGlobalThreadPool;

    /**
     * synchronized so that two first callers cannot each build a pool.
     */
    public static synchronized ThreadPoolExecutor getGlobalThreadPool() {
        if (sGlobalThreadPool == null || sGlobalThreadPool.isShutdown()) {
            // 无界队列下只有核心线程在工作，空闲的核心线程超时后退出
            ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                    new NGThreadFactory());
            executor.allowCoreThreadTimeOut(true);
            sGlobalThreadPool = executor;
        }
        return sGlobalThreadPool;
    }

    private static class NGThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names run NGThread #1, #2 and on per pool; a rebuilt pool gets a new factory and
            // restarts at 1.
            Thread thread = new Thread(r, "NGThread #" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM alive on their own.
            thread.setDaemon(true);
            return thread;
        }
    }
}
