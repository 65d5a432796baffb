/*
 * Runs one job on a background thread, then hands its return value to a callback on the main
 * thread. The builder collects the background action, the result action and the task type, and
 * create copies them into a job. start wraps the background action in an NGRunnable submitted
 * through TaskExecutor.submitTask, stores the value in the result field, and posts the result
 * action through TaskExecutor.runTaskOnUiThread. cancel acts on the FutureTask kept from start.
 */
package com.selberix.android.videorecsdk.common.thread;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;

import java.util.concurrent.FutureTask;

/**
 * 辅助实现 AsyncAction & onResult 链式调用
 */

public class TaskExecutorJob<JobResult> {

    private TaskExecutorJob.AsyncAction<JobResult> actionInBackground;
    private TaskExecutorJob.AsyncResultAction<JobResult> actionOnMainThread;
    /**
     * Written by the background runnable in start and read later by the posted UI runnable.
     */
    private JobResult result;

    private FutureTask asyncFutureTask;

    private NGRunnableEnum mRunnableEnum;

    /**
     * Does nothing when no background action is set; calling it twice submits the job twice and
     * keeps only the second FutureTask for cancel.
     */
    public void start() {
        if (actionInBackground != null) {
            // No type chosen, as when the builder's runWithBackground was never called, means IO.
            if (mRunnableEnum == null) {
                mRunnableEnum = NGRunnableEnum.IO;
            }
            NGRunnable ngRunnable = new NGRunnable(mRunnableEnum) {
                @Override
                public void run() {
                    TaskExecutorJob.this.result = TaskExecutorJob.this.actionInBackground.executeJob();
                    // Called on the background thread right after executeJob returns, so a job
                    // that throws never reaches the result action.
                    TaskExecutorJob.this.onResult(); //执行回调
                }
            };
            asyncFutureTask = TaskExecutor.submitTask(ngRunnable);
        }
    }

    /**
     * cancel(true) interrupts a running job; if executeJob has already returned, the result action
     * may already be posted and will still run. Before start there is no task, so nothing happens.
     */
    public void cancel() {
        if (actionInBackground != null && asyncFutureTask != null) {
            try {
                asyncFutureTask.cancel(true);
            } catch (Exception e) {
                if (L.DEBUG) {
                    L.w(e);
                }
            }
        }
    }

    /**
     * 执行 onResult 回调
     */
    private void onResult() {
        // Without a result action the background value simply stays in the result field.
        if (actionOnMainThread != null) {
            TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI) {
                @Override
                public void run() {
                    TaskExecutorJob.this.actionOnMainThread.onResult(TaskExecutorJob.this.result);
                }
            });
        }
    }

    public AsyncAction getActionInBackground() {
        return actionInBackground;
    }

    public void setActionInBackground(AsyncAction actionInBackground) {
        this.actionInBackground = actionInBackground;
    }

    public AsyncResultAction getActionOnResult() {
        return actionOnMainThread;
    }

    public void setActionOnResult(AsyncResultAction actionOnMainThread) {
        this.actionOnMainThread = actionOnMainThread;
    }

    public void setRunWithBackground(NGRunnableEnum runnableEnum) {
        this.mRunnableEnum = runnableEnum;
    }

    /**
     * 辅助实现 AsyncAction & onResult 链式调用
     */
    public static class TaskExecuteJobBuilder<JobResult> {

        /**
         * Each builder setter returns the builder so calls chain; unset parts stay null and pass
         * through to the job as null.
         */
        private TaskExecutorJob.AsyncAction<JobResult> asyncAction;
        private NGRunnableEnum runnableEnum;
        private TaskExecutorJob.AsyncResultAction asyncResultAction;

        public TaskExecuteJobBuilder<JobResult> doInBackground(TaskExecutorJob.AsyncAction<JobResult> asyncAction) {
            this.asyncAction = asyncAction;
            return this;
        }

        public TaskExecuteJobBuilder<JobResult> doWhenFinished(TaskExecutorJob.AsyncResultAction<JobResult> asyncResultAction) {
            this.asyncResultAction = asyncResultAction;
            return this;
        }

        public TaskExecuteJobBuilder<JobResult> runWithBackground(NGRunnableEnum runnableEnum) {
            this.runnableEnum = runnableEnum;
            return this;
        }

        /**
         * Builds a new job on each call without starting it; the caller must call start.
         */
        public TaskExecutorJob<JobResult> create() {
            TaskExecutorJob<JobResult> asyncJob = new TaskExecutorJob<JobResult>();
            asyncJob.setActionInBackground(asyncAction);
            asyncJob.setActionOnResult(asyncResultAction);
            asyncJob.setRunWithBackground(runnableEnum);
            return asyncJob;
        }
    }

    /**
     * AsyncAction 返回结果
     */
    public interface AsyncResultAction<JobResult> {

        void onResult(JobResult result);
    }

    /**
     * 在子线程执行
     */
    public interface AsyncAction<JobResult> {

        JobResult executeJob();
    }

    /**
     * 主线程执行
     */
    public interface OnMainThreadJob {

        void doInUIThread();
    }

    /**
     * 后台线程执行
     */
    public interface OnBackgroundJob {

        void doOnBackground();
    }


}
