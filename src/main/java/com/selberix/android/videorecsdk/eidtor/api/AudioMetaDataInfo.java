/*
 * Immutable holder for one integer duration; the no-argument constructor delegates with zero, so
 * an unset duration reads as 0.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class AudioMetaDataInfo {
    private final int duration;

    public AudioMetaDataInfo() {
        this(0);
    }

    public AudioMetaDataInfo(int duration) {
        this.duration = duration;
    }

    public final int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "AudioMetaDataInfo(duration=" + duration + ")";
    }
}
