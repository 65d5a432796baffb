/*
 * Serializable carrier of the editor's output settings and the list of picked media, filled either
 * through instance setters or through the chained Builder. Every setter only assigns its field,
 * with no validation or conversion. The Builder covers the encoder and display fields, but the
 * media list is set only through setMediaInfos on the built object. Several values, such as crf,
 * ratio and resolutionMode, are stored as given for the editor to interpret.
 */
package com.aliyun.svideo.bean;

import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Output settings of an edit started from the media chooser, and the picked media.
 */
public class AlivcEditInputParam implements Serializable {
    /**
     * Frame rate, GOP and bitrate are plain ints, handed to the editor without range checks.
     */
    private int frameRate;
    private int gop;
    private int bitrate;
    /**
     * Output aspect ratio as a float, stored exactly as given.
     */
    private float ratio;
    private VideoQuality videoQuality;
    private int resolutionMode;
    private VideoCodecs videoCodec;
    /**
     * crf is kept alongside bitrate and quality; this class does not choose between them.
     */
    private int crf;
    /**
     * Stored by setScaleRate and the Builder.
     */
    private float scaleRate;
    private VideoDisplayMode scaleMode;
    private boolean hasTailAnimation;
    private boolean hasWaterMark;
    /**
     * The picked media in composition order; it stays null until setMediaInfos is called.
     */
    private ArrayList<MediaInfo> mediaInfos;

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

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public VideoQuality getVideoQuality() {
        return videoQuality;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public int getResolutionMode() {
        return resolutionMode;
    }

    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
    }

    public VideoCodecs getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }

    public int getCrf() {
        return crf;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setScaleRate(float scaleRate) {
        this.scaleRate = scaleRate;
    }

    public VideoDisplayMode getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(VideoDisplayMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setHasTailAnimation(boolean hasTailAnimation) {
        this.hasTailAnimation = hasTailAnimation;
    }

    public void setHasWaterMark(boolean hasWaterMark) {
        this.hasWaterMark = hasWaterMark;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this param.
     */
    public ArrayList<MediaInfo> getMediaInfos() {
        return mediaInfos;
    }

    /**
     * Keeps the caller's list reference rather than copying it; later changes by the caller show
     * through.
     */
    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
    }

    /**
     * Fluent builder over a single instance; each setter writes one field and returns the builder.
     */
    public static class Builder {
        /**
         * Only one instance is created per Builder.
         */
        private final AlivcEditInputParam mParam = new AlivcEditInputParam();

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

        public Builder setRatio(float ratio) {
            mParam.ratio = ratio;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            mParam.videoQuality = videoQuality;
            return this;
        }

        public Builder setResolutionMode(int resolutionMode) {
            mParam.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            mParam.videoCodec = videoCodec;
            return this;
        }

        public Builder setCrf(int crf) {
            mParam.crf = crf;
            return this;
        }

        public Builder setScaleRate(float scaleRate) {
            mParam.scaleRate = scaleRate;
            return this;
        }

        public Builder setScaleMode(VideoDisplayMode scaleMode) {
            mParam.scaleMode = scaleMode;
            return this;
        }

        public Builder setHasTailAnimation(boolean hasTailAnimation) {
            mParam.hasTailAnimation = hasTailAnimation;
            return this;
        }

        public Builder setHasWaterMark(boolean hasWaterMark) {
            mParam.hasWaterMark = hasWaterMark;
            return this;
        }

        /**
         * Always returns the same instance, so the media list must be set on it afterwards with
         * setMediaInfos.
         */
        public AlivcEditInputParam build() {
            return mParam;
        }
    }
}
