/*
 * Holds one clip index, which stays at -1 until a setter assigns a real index.
 */
package com.aliyun.svideo.editor.msg.body;

/**
 * 保存贴纸消息
 */
public class SaveAnimationFilter {

    private int clipIndex=-1;

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }
}
