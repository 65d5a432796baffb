/*
 * Queue entry that NGTaskScheduler builds around each submitted NGRunnable. It runs the task and
 * catches any Exception so the pool thread keeps going. In every case it then tells the scheduler
 * that one task has finished. Wrappers order themselves by the wrapped task's priority.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class NGTaskRunnableWrapper extends NGRunnableWrapper implements Comparable<NGRunnableWrapper> {

    public NGTaskRunnableWrapper(NGRunnable r) {
        super(r);
    }

    @Override
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            if (mRunnable != null) {
                mRunnable.run();
            }

            //这里的监控统计的时间是runnable执行的时间，去掉了等待执行的时间。
            monitor(startTime);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            L.e(e);
        } finally {
            // Runs on success and on failure; without it the scheduler's count would stay raised
            // and stop dispatch once it reached five.
            NGTaskScheduler.getInstance().decreaseTaskCount();
        }
    }

    @Override
    public int compareTo(NGRunnableWrapper runnable) {
        if (runnable == null) {
            return 1;
        }

        return this.mRunnable.compareTo(runnable.mRunnable);
    }
}
