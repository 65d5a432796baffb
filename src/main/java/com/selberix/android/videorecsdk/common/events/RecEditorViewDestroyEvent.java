/*
 * Has no fields, so its type alone is the whole message.
 */
package com.selberix.android.videorecsdk.common.events;

/**
 * 编辑器销毁成功消息
 */
public class RecEditorViewDestroyEvent {
    public RecEditorViewDestroyEvent() {
    }
}
