/*
 * Carries ten values as a mutable holder: speed, a transition, filter and audio effect names,
 * beauty and reshape strengths, reverse and mute flags, and picture-adjust and animation objects.
 * The only constructor takes all ten values. Getters and setters then change them one at a time,
 * and copy returns a new instance built from a full set of arguments.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.operation.api.PictureAdjustInfo;
import com.selberix.android.videorecsdk.operation.api.TransitionInfo;
import com.selberix.android.videorecsdk.operation.api.VideoAnimInfo;

public final class TrackInfoData {

    /**
     * speed and the two strength fields are unchecked floats; any value, including 0 or a negative
     * number, is stored as given.
     */
    private float speed;
    /**
     * transition, pictureAdjustInfo and videoAnimInfo hold references to the passed objects rather
     * than copies. Two TrackInfoData built from the same objects therefore share any later change
     * made to those objects.
     */
    private TransitionInfo transition;
    private String filterName;
    private float beautyStrength;
    private float reshapeStrength;
    private String audioEffectName;
    private boolean isReverse;
    private boolean isMute;
    private PictureAdjustInfo pictureAdjustInfo;
    private VideoAnimInfo videoAnimInfo;

    public final float getSpeed() {
        return this.speed;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final TransitionInfo getTransition() {
        return this.transition;
    }

    public final void setTransition(TransitionInfo transition) {
        this.transition = transition;
    }

    public final String getFilterName() {
        return this.filterName;
    }

    public final void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public final float getBeautyStrength() {
        return this.beautyStrength;
    }

    public final void setBeautyStrength(float beautyStrength) {
        this.beautyStrength = beautyStrength;
    }

    public final float getReshapeStrength() {
        return this.reshapeStrength;
    }

    public final void setReshapeStrength(float reshapeStrength) {
        this.reshapeStrength = reshapeStrength;
    }

    public final String getAudioEffectName() {
        return this.audioEffectName;
    }

    public final void setAudioEffectName(String audioEffectName) {
        this.audioEffectName = audioEffectName;
    }

    public final boolean isReverse() {
        return this.isReverse;
    }

    public final void setReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public final boolean isMute() {
        return this.isMute;
    }

    public final void setMute(boolean isMute) {
        this.isMute = isMute;
    }

    public final PictureAdjustInfo getPictureAdjustInfo() {
        return this.pictureAdjustInfo;
    }

    public final void setPictureAdjustInfo(PictureAdjustInfo pictureAdjustInfo) {
        this.pictureAdjustInfo = pictureAdjustInfo;
    }

    public final VideoAnimInfo getVideoAnimInfo() {
        return this.videoAnimInfo;
    }

    public final void setVideoAnimInfo(VideoAnimInfo videoAnimInfo) {
        this.videoAnimInfo = videoAnimInfo;
    }

    /**
     * No defaults exist: every one of the ten values must be supplied, and nulls are stored
     * without checks.
     */
    public TrackInfoData(float speed, TransitionInfo transition, String filterName, float beautyStrength, float reshapeStrength, String audioEffectName, boolean isReverse, boolean isMute, PictureAdjustInfo pictureAdjustInfo, VideoAnimInfo videoAnimInfo) {
        this.speed = speed;
        this.transition = transition;
        this.filterName = filterName;
        this.beautyStrength = beautyStrength;
        this.reshapeStrength = reshapeStrength;
        this.audioEffectName = audioEffectName;
        this.isReverse = isReverse;
        this.isMute = isMute;
        this.pictureAdjustInfo = pictureAdjustInfo;
        this.videoAnimInfo = videoAnimInfo;
    }

    /**
     * Builds a new instance only from the arguments and reads no field of this one. Changing just
     * the speed still needs every other value passed, e.g. copy(2f, t.getTransition(),
     * t.getFilterName(), ...). Reference-type arguments are shared, not duplicated.
     */
    public final TrackInfoData copy(float speed, TransitionInfo transition, String filterName, float beautyStrength, float reshapeStrength, String audioEffectName, boolean isReverse, boolean isMute, PictureAdjustInfo pictureAdjustInfo, VideoAnimInfo videoAnimInfo) {
        return new TrackInfoData(speed, transition, filterName, beautyStrength, reshapeStrength, audioEffectName, isReverse, isMute, pictureAdjustInfo, videoAnimInfo);
    }


    @Override
    public String toString() {
        // Prints all ten fields in declaration order; nested objects print through their own
        // toString.
        return "TrackInfoData(speed=" + this.speed + ", transition=" + this.transition + ", filterName=" + this.filterName + ", beautyStrength=" + this.beautyStrength + ", reshapeStrength=" + this.reshapeStrength + ", audioEffectName=" + this.audioEffectName + ", isReverse=" + this.isReverse + ", isMute=" + this.isMute + ", pictureAdjustInfo=" + this.pictureAdjustInfo + ", videoAnimInfo=" + this.videoAnimInfo + ")";
    }


}
