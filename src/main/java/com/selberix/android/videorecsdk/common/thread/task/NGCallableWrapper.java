/*
 * Wraps an NGCallable and times its call with the wall clock. When the call takes longer than
 * OnCallableMaxTime, it reports the name and the elapsed milliseconds to a static monitor. The
 * wrapped result is returned unchanged.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import com.selberix.android.videorecsdk.common.thread.monitor.INGCallableMonitor;

import java.util.concurrent.Callable;

/**
 * 有返回值的任务包装类
 */
public class NGCallableWrapper<V> implements Callable<V> {

    private static final String LOG_TAG = "NGCallableWrapper";

    //执行callable任务的监控时间，单位毫秒
    public static int OnCallableMaxTime = 200;

    private NGCallable<V> mCallable;

    /**
     * Shared by all wrappers; its onCall body is empty.
     */
    private static INGCallableMonitor sDefaultCallableMonitor = new INGCallableMonitor() {

        @Override
        public void onCall(String name, long time) {
        }
    };

    public NGCallableWrapper(NGCallable<V> mCallable) {
        this.mCallable = mCallable;
    }

    @Override
    public V call() throws Exception {
        V ret = null;
        long callableStartTime = System.currentTimeMillis();
        // A null wrapped callable yields null without calling anything; if the wrapped call
        // throws, the exception propagates and no time is reported.
        if (mCallable != null) {
            ret = mCallable.call();
        }
        long time = System.currentTimeMillis() - callableStartTime;
        if (time > OnCallableMaxTime) {
            sDefaultCallableMonitor.onCall(mCallable.getName(), time);
        }
        return ret;
    }
}
