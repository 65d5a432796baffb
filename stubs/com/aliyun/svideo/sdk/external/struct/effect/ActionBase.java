// Stand-in for the Aliyun short-video SDK: an animation applied to a paster over a time range.
package com.aliyun.svideo.sdk.external.struct.effect;

public abstract class ActionBase {
    protected int targetId;
    protected long startTime;
    protected long duration;

    public int getTargetId() { return targetId; }
    public void setTargetId(int targetId) { this.targetId = targetId; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
