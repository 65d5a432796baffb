/*
 * Holds no data; a receiver reacts to its type alone.
 */
package com.selberix.android.videorecsdk.common.events;

/**
 * 编辑器准备就绪消息
 */
public class RecEditorViewReadyEvent {
    public RecEditorViewReadyEvent() {
    }
}
