/*
 * A plain message body for the editor's dispatcher, sent when an animation filter on the timeline
 * is moved or resized: the sender fills the index and times through the setters and subscribers
 * read them back.
 */
package com.aliyun.svideo.editor.msg.body;

/**
 * An animation filter was moved or resized on the timeline (times in ms).
 */
public class ChangeAnimationFilter {
    private String effectIndex;
    private long startTime;
    private long endTime;
    /**
     * Kept as its own field, and nothing here keeps it equal to endTime minus startTime.
     */
    private long duration;

    public String getEffectIndex() {
        return effectIndex;
    }

    public void setEffectIndex(String effectIndex) {
        this.effectIndex = effectIndex;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
