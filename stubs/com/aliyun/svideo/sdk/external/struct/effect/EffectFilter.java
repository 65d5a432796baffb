// Stand-in for the Aliyun short-video SDK: a colour filter or an animation filter over a time range.
package com.aliyun.svideo.sdk.external.struct.effect;

import java.io.File;

public class EffectFilter extends EffectBean {
    private String effectIndex;
    private long effectDuration;
    private int renderType;
    private String videoPath;
    private int count;

    /** A filter is named after its folder. */
    public EffectFilter(String path) {
        setPath(path);
        if (path != null) {
            setName(new File(path).getName());
        }
    }

    public String getEffectIndex() { return effectIndex; }
    public void setEffectIndex(String effectIndex) { this.effectIndex = effectIndex; }
    public long getEffectDuration() { return effectDuration; }
    public void setEffectDuration(long effectDuration) { this.effectDuration = effectDuration; }
    public int getRenderType() { return renderType; }
    public void setRenderType(int renderType) { this.renderType = renderType; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }

    public static class Builder {
        private final EffectFilter filter = new EffectFilter(null);
        public Builder path(String path) { filter.setPath(path); return this; }
        public Builder startTime(long startTime) { filter.setStartTime(startTime); return this; }
        public Builder duration(long duration) { filter.setDuration(duration); return this; }
        public EffectFilter build() { return filter; }
    }
}
