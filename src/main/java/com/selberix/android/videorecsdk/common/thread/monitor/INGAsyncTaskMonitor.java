/*
 * Callbacks for async-task lifecycle stages, each receiving a task name and a long time value.
 */
package com.selberix.android.videorecsdk.common.thread.monitor;

public interface INGAsyncTaskMonitor {

    void onPreExecute(String name, long time);

    void onRejectedExecution(String name, long time);

    void onDoInBackground(String name, long time);

    void onPostExecute(String name, long time);
}
