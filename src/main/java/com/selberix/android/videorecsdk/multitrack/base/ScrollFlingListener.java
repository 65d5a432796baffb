/*
 * Single-method callback for a fling that receives a Boolean tag and an x offset.
 */
package com.selberix.android.videorecsdk.multitrack.base;

/**
 * fling 触发回调
 */
public interface ScrollFlingListener {
    void invoke(Boolean tag, Integer xOffset);
}
