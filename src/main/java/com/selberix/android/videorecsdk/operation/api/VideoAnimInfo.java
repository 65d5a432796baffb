/*
 * Carries one animation's name, effect id, path and duration, plus either an anim type or a
 * minimum and maximum duration, depending on which constructor built it. Fields have getters only,
 * so they stay as constructed.
 */
package com.selberix.android.videorecsdk.operation.api;

public class VideoAnimInfo {

    private int animType;

    private String name;

    private long minDuration;

    private String effectId;

    private long maxDuration;

    private String path;

    private long duration;

    public VideoAnimInfo(String name, String effectId, String path, long duration, long min, long max) {
        this.animType = this.animType;
        this.name = name;
        this.effectId = effectId;
        this.path = path;
        this.duration = duration;
        this.minDuration = min;
        this.maxDuration = max;
    }

    /**
     * This form sets animType but not the duration range, so getMinDuration and getMaxDuration
     * return 0 for objects built here.
     */
    public VideoAnimInfo(int animType, String name, String effectId, String path, long duration) {
        this.animType = animType;
        this.name = name;
        this.effectId = effectId;
        this.path = path;
        this.duration = duration;
    }

    public int getAnimType() {
        return animType;
    }

    public String getName() {
        return name;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getMinDuration() {
        return minDuration;
    }

    public long getMaxDuration() {
        return maxDuration;
    }
}
