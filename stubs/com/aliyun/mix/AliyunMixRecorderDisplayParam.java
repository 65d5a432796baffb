// Stand-in for the Aliyun short-video SDK: how the camera or the sample shows in a mix.
package com.aliyun.mix;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

public class AliyunMixRecorderDisplayParam {
    private AliyunMixTrackLayoutParam layoutParam = new AliyunMixTrackLayoutParam();
    private VideoDisplayMode displayMode = VideoDisplayMode.SCALE;
    private int layoutLevel;

    public AliyunMixTrackLayoutParam getLayoutParam() { return layoutParam; }
    public VideoDisplayMode getDisplayMode() { return displayMode; }
    public int getLayoutLevel() { return layoutLevel; }

    public static class Builder {
        private final AliyunMixRecorderDisplayParam p = new AliyunMixRecorderDisplayParam();
        public Builder layoutParam(AliyunMixTrackLayoutParam v) { p.layoutParam = v; return this; }
        public Builder displayMode(VideoDisplayMode v) { p.displayMode = v; return this; }
        public Builder layoutLevel(int v) { p.layoutLevel = v; return this; }
        public AliyunMixRecorderDisplayParam build() { return p; }
    }
}
