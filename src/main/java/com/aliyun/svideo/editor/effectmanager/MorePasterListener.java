/*
 * Callback for choosing a paster by index or cancelling the choice.
 */
package com.aliyun.svideo.editor.effectmanager;

public interface MorePasterListener {
    void onPasterSelect(int index);
    void onCancel();
}
