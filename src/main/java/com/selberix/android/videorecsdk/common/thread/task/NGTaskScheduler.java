/*
 * Process-wide dispatcher that hands queued NGRunnables to TaskExecutor's executor while capping
 * how many are in flight. submit wraps a task and adds it to a PriorityBlockingQueue ordered by
 * the wrappers' compareTo. A worker thread, started by the first getInstance call, takes entries
 * in an endless loop. Each dispatch raises mTaskCount, and NGTaskRunnableWrapper lowers it when
 * the task ends.
 */
package com.selberix.android.videorecsdk.common.thread.task;

import com.selberix.android.videorecsdk.common.thread.TaskExecutor;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * 任务调度器
 */

public class NGTaskScheduler implements Runnable {
    private PriorityBlockingQueue<NGTaskRunnableWrapper> mPendingQueues;

    private int mTaskCount = 0;

    private Thread mWorkThread;

    /**
     * At five dispatched but unfinished tasks, a taken entry is put back instead of being
     * executed.
     */
    private static final int MAX_TASK_COUNT = 5;

    private static NGTaskScheduler mInstance;

    private NGTaskScheduler() {
        mPendingQueues = new PriorityBlockingQueue<>();
        mWorkThread = new Thread(this);
        mWorkThread.start();
    }

    /**
     * Synchronized so only one instance, and one worker thread, is ever created.
     */
    public static synchronized NGTaskScheduler getInstance() {
        if (mInstance == null) {
            mInstance = new NGTaskScheduler();
        }
        return mInstance;
    }

    public void submit(NGRunnable r) {
        // A null task is ignored.
        if (r != null) {
            mPendingQueues.offer(new NGTaskRunnableWrapper(r));
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                NGTaskRunnableWrapper r = mPendingQueues.take();
                if (r != null) {
                    // When the cap is reached, the entry goes back into the queue and is taken
                    // again on a later pass of this loop.
                    if (mTaskCount < MAX_TASK_COUNT) {
                        TaskExecutor.getExecutor().execute(r);
                        increaseTaskCount();
                    } else {
                        mPendingQueues.offer(r);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public synchronized void increaseTaskCount() {
        ++mTaskCount;
    }

    public synchronized void decreaseTaskCount() {
        --mTaskCount;
    }
}
