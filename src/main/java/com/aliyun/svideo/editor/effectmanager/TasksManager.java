/*
 * Collects download callbacks by task id, then hands each pair to the shared DownloaderManager in
 * one pass; addTask returns this for chaining.
 */
package com.aliyun.svideo.editor.effectmanager;

import android.util.SparseArray;

import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;

/**
 * A batch of download tasks added to the {@link DownloaderManager} and started together.
 */
public class TasksManager {
    private final SparseArray<FileDownloaderCallback> mTasks = new SparseArray<>();

    public TasksManager addTask(int taskId, FileDownloaderCallback callback) {
        // Adding an id again replaces its earlier callback.
        mTasks.put(taskId, callback);
        return this;
    }

    public void startTask() {
        // SparseArray orders by key, so tasks start in ascending id order, not in the order they
        // were added.
        for (int i = 0; i < mTasks.size(); i++) {
            DownloaderManager.getInstance().startTask(mTasks.keyAt(i), mTasks.valueAt(i));
        }
    }
}
