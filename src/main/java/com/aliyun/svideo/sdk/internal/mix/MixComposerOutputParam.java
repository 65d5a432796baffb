/*
 * Holds the output settings for a mix composition: the output path, a reference mode, the track
 * ids used for duration and audio, the frame size, and the encoding values (crf, bitrate, quality,
 * frame rate, GOP size). Each getter returns what its setter last stored. Nothing is validated or
 * derived, so an unset int reads as 0 and an unset path or quality reads as null.
 */
package com.aliyun.svideo.sdk.internal.mix;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;

public class MixComposerOutputParam {

    private String mOutputPath;
    /**
     * The mode is stored as a plain int with no range check, so its meaning is set only by the
     * code that reads it.
     */
    private int mReferenceMode;
    /**
     * Track ids are stored as given, and nothing checks that a track with that id exists.
     */
    private int mDurationReferenceTrackId;
    private int mAudioTrackId;

    private int mOutputWidth;
    private int mOutputHeight;
    /**
     * Crf, bitrate and quality are kept side by side, and this class does not pick one or reject
     * conflicting values.
     */
    private int mCrf;
    private int mBitrate;
    private VideoQuality mQuality;
    private int mFps;
    private int mGopSize;

    public String getOutputPath() {
        return mOutputPath;
    }

    public void setOutputPath(String outputPath) {
        this.mOutputPath = outputPath;
    }

    public int getReferenceMode() {
        return mReferenceMode;
    }

    public void setReferenceMode(int referenceMode) {
        this.mReferenceMode = referenceMode;
    }

    public int getDurationReferenceTrackId() {
        return mDurationReferenceTrackId;
    }

    public void setDurationReferenceTrackId(int durationReferenceTrackId) {
        this.mDurationReferenceTrackId = durationReferenceTrackId;
    }

    public int getAudioTrackId() {
        return mAudioTrackId;
    }

    public void setAudioTrackId(int audioTrackId) {
        this.mAudioTrackId = audioTrackId;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.mOutputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.mOutputHeight = outputHeight;
    }

    public int getCrf() {
        return mCrf;
    }

    public void setCrf(int crf) {
        this.mCrf = crf;
    }

    public int getBitrate() {
        return mBitrate;
    }

    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
    }

    public VideoQuality getQuality() {
        return mQuality;
    }

    public void setQuality(VideoQuality quality) {
        this.mQuality = quality;
    }

    public int getFps() {
        return mFps;
    }

    public void setFps(int fps) {
        this.mFps = fps;
    }

    public int getGopSize() {
        return mGopSize;
    }

    public void setGopSize(int gopSize) {
        this.mGopSize = gopSize;
    }
}
