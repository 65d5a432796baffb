/*
 * Has no fields; only its type carries meaning.
 */
package com.selberix.android.videorecsdk.common.events;

/**
 * 视频音频合成完毕广播
 */
public class RecVideoFileMixedEvent {
    public RecVideoFileMixedEvent() {
    }
}
