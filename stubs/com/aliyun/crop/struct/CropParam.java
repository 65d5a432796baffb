// Stand-in for the Aliyun short-video SDK: what to crop and how; times in us.
package com.aliyun.crop.struct;

import android.graphics.Rect;

import com.aliyun.svideo.sdk.external.struct.MediaType;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class CropParam {
    private String inputPath, outputPath;
    private int outputWidth, outputHeight, frameRate, gop, crf, fillColor;
    private Rect cropRect;
    private long startTime, endTime;
    private VideoDisplayMode scaleMode = VideoDisplayMode.SCALE;
    private VideoQuality quality = VideoQuality.HD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private MediaType mediaType = MediaType.ANY_VIDEO_TYPE;
    private boolean useGPU;

    public String getInputPath() { return inputPath; }
    public void setInputPath(String inputPath) { this.inputPath = inputPath; }
    public String getOutputPath() { return outputPath; }
    public void setOutputPath(String outputPath) { this.outputPath = outputPath; }
    public int getOutputWidth() { return outputWidth; }
    public void setOutputWidth(int outputWidth) { this.outputWidth = outputWidth; }
    public int getOutputHeight() { return outputHeight; }
    public void setOutputHeight(int outputHeight) { this.outputHeight = outputHeight; }
    public Rect getCropRect() { return cropRect; }
    public void setCropRect(Rect cropRect) { this.cropRect = cropRect; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public VideoDisplayMode getScaleMode() { return scaleMode; }
    public void setScaleMode(VideoDisplayMode scaleMode) { this.scaleMode = scaleMode; }
    /**
     * Frame rate, GOP, quality, codec, CRF and GPU use are stored but have no getter, so nothing
     * in this stub reads them, while the SDK's crop encodes its output with them.
     */
    public void setFrameRate(int frameRate) { this.frameRate = frameRate; }
    public void setGop(int gop) { this.gop = gop; }
    public void setQuality(VideoQuality quality) { this.quality = quality; }
    public void setVideoCodec(VideoCodecs videoCodec) { this.videoCodec = videoCodec; }
    public void setCrf(int crf) { this.crf = crf; }
    public void setUseGPU(boolean useGPU) { this.useGPU = useGPU; }
    public MediaType getMediaType() { return mediaType; }
    public void setMediaType(MediaType mediaType) { this.mediaType = mediaType; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
}
