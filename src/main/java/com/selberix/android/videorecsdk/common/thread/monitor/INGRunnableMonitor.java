/*
 * Callback for a task type, name and time; NGRunnableWrapper holds an empty default.
 */
package com.selberix.android.videorecsdk.common.thread.monitor;

public interface INGRunnableMonitor {

    void onRun(String type, String name, long time);
}
