/*
 * Callback for choosing a caption by index or cancelling the choice.
 */
package com.aliyun.svideo.editor.effectmanager;

public interface MoreCaptionListener {
    void onCaptionSelect(int index);
    void onCancel();
}
