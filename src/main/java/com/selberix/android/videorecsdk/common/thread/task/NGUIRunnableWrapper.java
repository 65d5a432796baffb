/*
 * Runs the wrapped NGRunnable and calls the monitor hook, with no exception handling and no
 * scheduler count update.
 */
package com.selberix.android.videorecsdk.common.thread.task;

public class NGUIRunnableWrapper extends NGRunnableWrapper {

    public NGUIRunnableWrapper(NGRunnable r) {
        super(r);
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        if (mRunnable != null) {
            mRunnable.run();
        }

        monitor(startTime);
    }
}
