/*
 * Serializable bundle of everything a crop page needs: the source path and kind, a position and
 * action passed through as is, the ratio, the resolution and crop mode, encoder settings, and crop
 * duration limits. Callers either use the setters on an instance or chain the Builder, which
 * writes the same private fields directly. Neither path validates or converts anything, so each
 * value reaches the crop page exactly as it was set. Serializable lets the whole object go into a
 * Bundle or Intent, with all fields, including the SDK-typed ones, serialized together.
 */
package com.aliyun.svideo.bean;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import java.io.Serializable;

/**
 * What a crop page crops: the file, its kind (type 1 video, 0 image), the ratio and the output settings.
 */
public class AlivcCropInputParam implements Serializable {
    /**
     * Path of the source file to crop, read by the crop page as given.
     */
    private String path;
    private int type;
    /**
     * Stored and returned without interpretation by this class.
     */
    private int position;
    private int action;
    /**
     * ratioMode is an int code and ratioValue a float; the two are kept separately and never
     * derived from each other here.
     */
    private int ratioMode;
    private float ratioValue;
    private int resolutionMode;
    /**
     * Display mode from the SDK, kept as the enum-like type rather than an int.
     */
    private VideoDisplayMode cropMode;
    /**
     * Encoder settings: frame rate, GOP, bitrate, quality and codec are each passed through
     * unchanged to the page.
     */
    private int frameRate;
    private int gop;
    private int bitrate;
    private VideoQuality quality;
    private VideoCodecs videoCodecs;
    /**
     * No unit conversion happens here; the two limits are stored exactly as set.
     */
    private long minCropDuration;
    private long maxCropDuration;

    /**
     * Every getter returns its field and every setter assigns it, with no range checks, null
     * checks or copies.
     */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getRatioMode() {
        return ratioMode;
    }

    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
    }

    public float getRatioValue() {
        return ratioValue;
    }

    public void setRatioValue(float ratioValue) {
        this.ratioValue = ratioValue;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public VideoDisplayMode getCropMode() {
        return cropMode;
    }

    public void setCropMode(VideoDisplayMode cropMode) {
        this.cropMode = cropMode;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getGop() {
        return gop;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public VideoQuality getQuality() {
        return quality;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public VideoCodecs getVideoCodecs() {
        return videoCodecs;
    }

    public void setVideoCodecs(VideoCodecs videoCodecs) {
        this.videoCodecs = videoCodecs;
    }

    public void setMinCropDuration(long minCropDuration) {
        this.minCropDuration = minCropDuration;
    }

    public long getMaxCropDuration() {
        return maxCropDuration;
    }

    public void setMaxCropDuration(long maxCropDuration) {
        this.maxCropDuration = maxCropDuration;
    }

    /**
     * Fluent builder that fills one param instance step by step; each setter returns the builder
     * itself.
     */
    public static class Builder {
        /**
         * Only one instance is created per Builder, and every setter writes straight into it.
         */
        private final AlivcCropInputParam mParam = new AlivcCropInputParam();

        public Builder setPath(String path) {
            mParam.path = path;
            return this;
        }

        public Builder setType(int type) {
            mParam.type = type;
            return this;
        }

        public Builder setPosition(int position) {
            mParam.position = position;
            return this;
        }

        public Builder setAction(int action) {
            mParam.action = action;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            mParam.ratioMode = ratioMode;
            return this;
        }

        public Builder setRatioValue(float ratioValue) {
            mParam.ratioValue = ratioValue;
            return this;
        }

        public Builder setResolutionMode(int resolutionMode) {
            mParam.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode cropMode) {
            mParam.cropMode = cropMode;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            mParam.frameRate = frameRate;
            return this;
        }

        public Builder setGop(int gop) {
            mParam.gop = gop;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            mParam.bitrate = bitrate;
            return this;
        }

        public Builder setQuality(VideoQuality quality) {
            mParam.quality = quality;
            return this;
        }

        public Builder setVideoCodecs(VideoCodecs videoCodecs) {
            mParam.videoCodecs = videoCodecs;
            return this;
        }

        public Builder setMinCropDuration(long minCropDuration) {
            mParam.minCropDuration = minCropDuration;
            return this;
        }

        public Builder setMaxCropDuration(long maxCropDuration) {
            mParam.maxCropDuration = maxCropDuration;
            return this;
        }

        /**
         * Returns that same instance each time, so setters called on the Builder after build()
         * also change the object already returned.
         */
        public AlivcCropInputParam build() {
            return mParam;
        }
    }
}
