// Stand-in for the Aliyun short-video SDK: encoder settings of a recording.
package com.aliyun.svideo.sdk.external.struct.recorder;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class MediaInfo {
    private int crf, encoderFps = 30, fps = 30, videoWidth, videoHeight;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    public int getCrf() { return crf; }
    public void setCrf(int crf) { this.crf = crf; }
    public int getEncoderFps() { return encoderFps; }
    public void setEncoderFps(int encoderFps) { this.encoderFps = encoderFps; }
    public int getFps() { return fps; }
    public void setFps(int fps) { this.fps = fps; }
    public int getVideoWidth() { return videoWidth; }
    public void setVideoWidth(int videoWidth) { this.videoWidth = videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public void setVideoHeight(int videoHeight) { this.videoHeight = videoHeight; }
    public VideoCodecs getVideoCodec() { return videoCodec; }
    public void setVideoCodec(VideoCodecs videoCodec) { this.videoCodec = videoCodec; }
}
