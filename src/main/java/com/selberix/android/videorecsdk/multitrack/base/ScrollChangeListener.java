/*
 * Single-method callback that receives the current time as a boxed Integer.
 */
package com.selberix.android.videorecsdk.multitrack.base;

/**
 * 滚动变化回调
 */
public interface ScrollChangeListener {
    void invoke(Integer currentTime);
}
