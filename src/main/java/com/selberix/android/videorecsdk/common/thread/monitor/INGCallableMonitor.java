/*
 * Single callback for a name and time; NGCallableWrapper calls it with elapsed milliseconds.
 */
package com.selberix.android.videorecsdk.common.thread.monitor;

public interface INGCallableMonitor {

    void onCall(String name, long time);
}
