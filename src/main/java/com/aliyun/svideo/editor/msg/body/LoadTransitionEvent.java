/*
 * Carries a transition load request as a mutable bean: the clip index it applies to, the
 * transition id and its duration. Each value stays at Java's default of zero until its setter
 * runs.
 */
package com.aliyun.svideo.editor.msg.body;

/**
 * 转场加载事件
 */
public class LoadTransitionEvent {
    private long duration;
    private int clipIndex;
    private int transitionId;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public int getTransitionId() {
        return transitionId;
    }

    public void setTransitionId(int transitionId) {
        this.transitionId = transitionId;
    }
}
