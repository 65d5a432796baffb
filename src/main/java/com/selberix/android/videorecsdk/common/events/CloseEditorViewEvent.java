/*
 * Carries no fields; receivers act on its type alone.
 */
package com.selberix.android.videorecsdk.common.events;

/**
 * 关闭编辑页
 */
public class CloseEditorViewEvent {
    public CloseEditorViewEvent() {
    }
}
