/*
 * Single worker thread that runs queued Runnables one at a time in submission order until it takes
 * a non-Runnable marker from its unbounded blocking queue.
 */
package com.selberix.android.videorecsdk.common.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 顺序执行任务
 */
public class TaskQueue extends Thread {

    private final boolean DEBUG = false;
    private BlockingQueue<Object> mQueue;

    public TaskQueue() {
        super();
        this.setName(this.getClass().getSimpleName());
        mQueue = new LinkedBlockingQueue<Object>();
    }

    @Override
    public synchronized void start() {
        super.start();
    }

    public synchronized void stopTaskQueue() {
        // 非 Runnable 对象作为结束标记
        mQueue.add(new Object());
    }

    public int getTaskCountInQueue() {
        return mQueue != null ? mQueue.size() : 0;
    }

    public synchronized void scheduleTask(Runnable r) {
        mQueue.add(r);
    }

    /**
     * Exceptions thrown by a task, or an interrupt while waiting, are swallowed and the loop goes
     * on; only the stop marker ends the thread, and tasks queued after it never run.
     */
    @Override
    public void run() {
        Object t;
        while (true) {
            try {
                t = mQueue.take();
                if (t instanceof Runnable) {
                    ((Runnable) t).run();
                } else {
                    break;
                }
            } catch (Exception e) {
                continue;
            }
        }
    }

}
