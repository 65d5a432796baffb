// Stand-in for the Aliyun short-video SDK: output settings of an edit or compose.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class AliyunVideoParam implements java.io.Serializable {
    private int frameRate = 30;
    private int gop = 250;
    private int bitrate;
    private int crf;
    private int outputWidth;
    private int outputHeight;
    private VideoQuality videoQuality = VideoQuality.HD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;

    public int getFrameRate() { return frameRate; }
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public int getGop() { return gop; }
    public void setGop(int gop) { this.gop = gop; }
    public int getBitrate() { return bitrate; }
    public void setBitrate(int bitrate) { this.bitrate = bitrate; }
    public int getCrf() { return crf; }
    public void setCrf(int crf) { this.crf = crf; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputWidth(int outputWidth) { this.outputWidth = outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public void setOutputHeight(int outputHeight) { this.outputHeight = outputHeight; }
    public VideoQuality getVideoQuality() { return videoQuality; }
    public void setVideoQuality(VideoQuality videoQuality) { this.videoQuality = videoQuality; }
    public VideoCodecs getVideoCodec() { return videoCodec; }
    public void setVideoCodec(VideoCodecs videoCodec) { this.videoCodec = videoCodec; }
    public VideoDisplayMode getScaleMode() { return scaleMode; }
    public void setScaleMode(VideoDisplayMode scaleMode) { this.scaleMode = scaleMode; }

    public static class Builder {
        private final AliyunVideoParam p = new AliyunVideoParam();
        public Builder frameRate(int v) { p.frameRate = v; return this; }
        public Builder gop(int v) { p.gop = v; return this; }
        public Builder bitrate(int v) { p.bitrate = v; return this; }
        public Builder crf(int v) { p.crf = v; return this; }
        public Builder outputWidth(int v) { p.outputWidth = v; return this; }
        public Builder outputHeight(int v) { p.outputHeight = v; return this; }
        public Builder videoQuality(VideoQuality v) { p.videoQuality = v; return this; }
        public Builder videoCodec(VideoCodecs v) { p.videoCodec = v; return this; }
        public Builder scaleMode(VideoDisplayMode v) { p.scaleMode = v; return this; }
        public AliyunVideoParam build() { return p; }
    }
}
