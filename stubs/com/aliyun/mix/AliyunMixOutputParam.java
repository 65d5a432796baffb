// Stand-in for the Aliyun short-video SDK: output of a mix.
package com.aliyun.mix;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

public class AliyunMixOutputParam {
    private AliyunMixTrack durationTrack, audioTrack;
    private String outputPath;
    private int outputWidth, outputHeight, crf, bitrate, fps = 30, gopSize = 250;
    private VideoQuality videoQuality = VideoQuality.HD;

    public AliyunMixTrack getOutputDurationReferenceTrack() { return durationTrack; }
    public AliyunMixTrack getOutputAudioReferenceTrack() { return audioTrack; }
    public String getOutputPath() { return outputPath; }
    public int getOutputWidth() { return outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public int getCrf() { return crf; }
    public int getBitrate() { return bitrate; }
    public VideoQuality getVideoQuality() { return videoQuality; }
    public int getFps() { return fps; }
    public int getGopSize() { return gopSize; }
}
