/*
 * Gives static entry points for running work in the background, on a timer, or on the main thread.
 * Background work goes either to the NGTaskScheduler singleton, which dispatches by the
 * NGRunnable's type, or straight to the global pool from NGThreadPoolFactory. Delayed work goes to
 * a two-thread scheduled pool, and UI work is posted to a Handler on the main Looper. Each
 * executor or handler is created lazily on first use by a synchronized ensure method, and shutdown
 * stops and clears both pools so that the next call runs the ensure step again.
 */
package com.selberix.android.videorecsdk.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.selberix.android.videorecsdk.common.thread.task.NGCallable;
import com.selberix.android.videorecsdk.common.thread.task.NGCallableWrapper;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGTaskScheduler;
import com.selberix.android.videorecsdk.common.thread.task.NGUIRunnableWrapper;
import com.selberix.android.videorecsdk.common.thread.threadpool.NGThreadPoolFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池/定时器/主线程调度
 */
public class TaskExecutor {

    public static final boolean DEBUG = false;

    private static ExecutorService sThreadPoolExecutor = null;
    private static ScheduledThreadPoolExecutor sScheduledThreadPoolExecutor = null;
    private static Handler sMainHandler = null;

    /**
     * Same scheduler path as executeTask, but without the caller hook.
     */
    public static void executeTaskWithAnnotation(NGRunnable ngRunnable) {
        ensureThreadPoolExecutor();
        NGTaskScheduler.getInstance().submit(ngRunnable);
    }

    /**
     * 交给 NGTaskScheduler 按任务类型调度
     */
    public static void executeTask(NGRunnable ngRunnable) {
        ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(ngRunnable);
        NGTaskScheduler.getInstance().submit(ngRunnable);
    }

    /**
     * Body is empty, so calling it has no effect whatever DEBUG holds.
     */
    private static void getCallerInfoWhenInDebugMode(NGRunnable ngRunnable) {
    }

    /**
     * The callable runs inside an NGCallableWrapper on the global pool rather than through
     * NGTaskScheduler.
     */
    public static <T> Future<T> submitTask(NGCallable<T> callable) {
        ensureThreadPoolExecutor();
        return sThreadPoolExecutor.submit(new NGCallableWrapper(callable));
    }

    /**
     * Bypasses the scheduler: the runnable goes directly to the global pool, and the returned
     * Future is cast to FutureTask, which TaskExecutorJob keeps for cancellation.
     */
    public static <T> FutureTask<T> submitTask(NGRunnable ngRunnable) {
        ensureThreadPoolExecutor();
        getCallerInfoWhenInDebugMode(ngRunnable);
        return (FutureTask<T>) sThreadPoolExecutor.submit(ngRunnable);
    }

    /**
     * Delay is in milliseconds; the pool is fixed at two threads, so at most two scheduled
     * commands run at the same moment.
     */
    public static ScheduledFuture<?> scheduleTask(long delayMillSeconds, Runnable command) {
        ensureScheduledThreadPoolExecutor();
        return sScheduledThreadPoolExecutor.schedule(command, delayMillSeconds, TimeUnit.MILLISECONDS);
    }

    /**
     * The posted object is a new NGUIRunnableWrapper, so passing the original runnable to
     * removeUiTask will not match it.
     */
    public static void scheduleTaskOnUiThread(long delayMillSeconds, NGRunnable runnable) {
        ensureMainHandler();
        sMainHandler.postDelayed(new NGUIRunnableWrapper(runnable), delayMillSeconds);
    }

    public static void scheduleTaskOnUiThread(long delayMillSeconds, Runnable command) {
        ensureMainHandler();
        sMainHandler.postDelayed(command, delayMillSeconds);
    }

    public static void runTaskOnUiThread(Runnable runnable) {
        ensureMainHandler();
        sMainHandler.post(runnable);
    }

    public static void runTaskOnUiThread(NGRunnable runnable) {
        ensureMainHandler();
        sMainHandler.post(new NGUIRunnableWrapper(runnable));
    }

    /**
     * Synchronized so that two threads racing on first use do not create two instances; the two
     * ensure methods below follow the same pattern.
     */
    private static synchronized void ensureMainHandler() {
        if (null == sMainHandler) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureThreadPoolExecutor() {
        if (null == sThreadPoolExecutor) {
            sThreadPoolExecutor = NGThreadPoolFactory.getGlobalThreadPool();
        }
    }

    private static synchronized void ensureScheduledThreadPoolExecutor() {
        if (null == sScheduledThreadPoolExecutor) {
            sScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    public static void removeUiTask(Runnable runnable) {
        if (runnable != null) {
            ensureMainHandler();
            sMainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Main-thread posts already queued are not touched; only the two pools are shut down and
     * nulled, and a later submit fetches a pool from NGThreadPoolFactory again.
     */
    public static void shutdown() {
        if (null != sThreadPoolExecutor) {
            sThreadPoolExecutor.shutdown();
            sThreadPoolExecutor = null;
        }
        if (null != sScheduledThreadPoolExecutor) {
            sScheduledThreadPoolExecutor.shutdown();
            sScheduledThreadPoolExecutor = null;
        }
    }

    /**
     * Returns the factory's pool directly, without going through the lazily cached field.
     */
    public static Executor getExecutor() {
        return NGThreadPoolFactory.getGlobalThreadPool();
    }

}
