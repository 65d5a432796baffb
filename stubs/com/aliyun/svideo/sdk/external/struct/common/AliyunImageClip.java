// Stand-in for the Aliyun short-video SDK: a still image shown for a duration in ms.
package com.aliyun.svideo.sdk.external.struct.common;

public class AliyunImageClip extends AliyunClip {
    private long duration;

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    @Override public long getClipDuration() { return duration; }

    public static class Builder extends AliyunClip.Builder<Builder, AliyunImageClip> {
        public Builder() { super(new AliyunImageClip()); }
        public Builder duration(long duration) { clip.duration = duration; return this; }
    }
}
