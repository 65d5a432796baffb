/*
 * Declares a callback with two argument-free notifications, onStart and onStop.
 */
package com.selberix.android.videorecsdk.common.umeng.commonsdk.statistics.common;

public interface Callback2
{
    void onStart();
    
    void onStop();
}
