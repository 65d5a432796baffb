/*
 * Lazily creates shared pools of daemon threads under the class lock. The default executor comes
 * from the current MagaConfig when one is set, otherwise from a pool built here. Request tasks go
 * to a cached pool that grows on demand. Callback tasks are spread by key over a fixed array of
 * single-thread executors, so tasks with equal keys run one after another in submission order.
 */
package com.selberix.android.videorecsdk.network.core.util;

import com.selberix.android.videorecsdk.network.core.MagaConfig;
import com.selberix.android.videorecsdk.network.core.base.MagaManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Pools of the gateway client: requests run on the request pool; callbacks of one call are queued
 * on one single-thread executor chosen by the call's key, so they keep their order.
 */
public class MagaSDKThreadPoolExecutorFactory {

    private static final int CALLBACK_THREADS = 4;
    /**
     * Every pool thread is a daemon named maga-sdk, so these pools never keep the process alive.
     */
    private static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "maga-sdk");
            t.setDaemon(true);
            return t;
        }
    };
    private static ThreadPoolExecutor sDefault;
    private static ExecutorService sRequest;
    private static ExecutorService[] sCallbacks;

    public static synchronized ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        MagaConfig config = MagaManager.INSTANCE.getMagaConfig();
        // A configured executor is returned on each call without being stored, so a later config
        // change takes effect on the next call.
        if (config != null && config.getThreadPoolExecutor() != null) {
            return config.getThreadPoolExecutor();
        }
        if (sDefault == null) {
            // Four threads over an unbounded queue; because allowCoreThreadTimeOut is on, even
            // core threads exit after 30 idle seconds.
            sDefault = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), DAEMON);
            sDefault.allowCoreThreadTimeOut(true);
        }
        return sDefault;
    }

    public static synchronized ExecutorService[] getCallbackExecutorServices() {
        if (sCallbacks == null) {
            sCallbacks = new ExecutorService[CALLBACK_THREADS];
            for (int i = 0; i < CALLBACK_THREADS; i++) {
                sCallbacks[i] = Executors.newSingleThreadExecutor(DAEMON);
            }
        }
        return sCallbacks;
    }

    public static void submitRequestTask(Runnable task) {
        synchronized (MagaSDKThreadPoolExecutorFactory.class) {
            if (sRequest == null) {
                sRequest = Executors.newCachedThreadPool(DAEMON);
            }
        }
        sRequest.execute(task);
    }

    public static void submitCallbackTask(int key, Runnable task) {
        ExecutorService[] services = getCallbackExecutorServices();
        // Masking the sign bit keeps the index non-negative: key -5 becomes 2147483643, which
        // modulo 4 is 3, and key 10 maps to 2.
        services[(key & 0x7fffffff) % services.length].execute(task);
    }
}
