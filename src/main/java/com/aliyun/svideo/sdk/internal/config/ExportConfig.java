/*
 * Mutable holder for export settings. The setters store values exactly as given, with no
 * validation or clamping. Numeric fields start at 0, and quality and outputPath start at null
 * until set, so readers must treat those values as unset. Each getter returns the stored field
 * unchanged.
 */
package com.aliyun.svideo.sdk.internal.config;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

public class ExportConfig {
    private VideoQuality quality;
    private String outputPath;
    private int width;
    private int height;
    private int bitrate;
    private int frameRate;
    private int gopSize;
    /**
     * Stored and returned as is; setCrf does not check it against the 6 to 51 range declared in
     * CrfConfig.
     */
    private int crf;

    public String getOutputPath() {
        return outputPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public int getGopSize() {
        return gopSize;
    }

    public int getCrf() {
        return crf;
    }
}
