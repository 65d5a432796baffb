package com.selberix.android.videorecsdk.common.events;

/**
 * 录屏sdk销毁广播
 */
public final class RecVideoSdkDestroyEvent {
    /**
     * 录屏sdk销毁广播
     */
    public RecVideoSdkDestroyEvent() {
    }
}
