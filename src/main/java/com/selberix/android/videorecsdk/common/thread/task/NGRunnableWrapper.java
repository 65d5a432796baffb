/*
 * Abstract base for Runnable wrappers around an NGRunnable. It holds the wrapped task, a shared
 * default run monitor whose onRun is empty, a shared 200 ms threshold, and a monitor hook that
 * subclasses call after running.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import com.selberix.android.videorecsdk.common.thread.monitor.INGRunnableMonitor;

public abstract class NGRunnableWrapper implements Runnable {

    private static final String LOG_TAG = "NGRunnableWrapper";

    protected NGRunnable mRunnable;

    protected static INGRunnableMonitor sDefaultRunnableMonitor = new INGRunnableMonitor() {

        @Override
        public void onRun(String type, String name, long time) {
        }
    };

    //执行任务的监控时间，单位毫秒
    public static int OnRunnableMaxTime = 200;

    public NGRunnableWrapper(NGRunnable r) {
        this.mRunnable = r;
    }

    /**
     * Empty here; it receives the wall-clock time taken just before the wrapped run.
     */
    protected void monitor(long startTime) {
    }

    @Override
    public abstract void run();
}
