// Stand-in for the Aliyun short-video SDK: the sample video of a mix recording.
package com.aliyun.recorder;

import com.aliyun.mix.AliyunMixRecorderDisplayParam;

public class AliyunMixMediaInfoParam {
    /**
     * Nothing here sets these fields, unlike the SDK, so the getters give only null or 0.
     */
    private String mixVideoFilePath;
    private long streamStartTimeMills, streamEndTimeMills;
    private AliyunMixRecorderDisplayParam recordDisplayParam, mixDisplayParam;

    public String getMixVideoFilePath() { return mixVideoFilePath; }
    public long getStreamStartTimeMills() { return streamStartTimeMills; }
    public long getStreamEndTimeMills() { return streamEndTimeMills; }
    public AliyunMixRecorderDisplayParam getRecordDisplayParam() { return recordDisplayParam; }
    public AliyunMixRecorderDisplayParam getMixDisplayParam() { return mixDisplayParam; }
}
