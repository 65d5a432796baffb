// Stand-in for the Aliyun short-video SDK: a video clip, trimmed to [startTime, endTime) ms of its source.
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunVideoClip extends AliyunClip {
    private long startTime;
    private long endTime;

    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    @Override public long getClipDuration() { return endTime - startTime; }

    public static class Builder extends AliyunClip.Builder<Builder, AliyunVideoClip> {
        public Builder() { super(new AliyunVideoClip()); }
        public Builder startTime(long startTime) { clip.startTime = startTime; return this; }
        public Builder endTime(long endTime) { clip.endTime = endTime; return this; }
        public Builder duration(long duration) { clip.endTime = clip.startTime + duration; return this; }
    }
}
