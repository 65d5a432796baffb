/*
 * Carries the settings for adjusting one video clip: track and file indexes, start and duration,
 * speed, rotation, reverse and mirror flags and a reference id. All of these are final and set
 * once by the constructor; timelineOffset alone is mutable and is set afterwards.
 * VEService.adjustVideo takes it together with a Track.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VEAdjustVideoParam {
    private final int trackIndex;
    private final int fileIndex;
    private final int start;
    private final int duration;
    private final float speed;
    private final float rotate;
    private final boolean reverse;
    private final boolean mirror;
    private final String referenceId;
    /**
     * Not set by the constructor, so it stays 0 until setTimelineOffset is called; it is also left
     * out of toString.
     */
    private long timelineOffset;

    public VEAdjustVideoParam(int trackIndex, int fileIndex, int start, int duration, float speed, float rotate, boolean reverse, boolean mirror, String referenceId) {
        this.trackIndex = trackIndex;
        this.fileIndex = fileIndex;
        this.start = start;
        this.duration = duration;
        this.speed = speed;
        this.rotate = rotate;
        this.reverse = reverse;
        this.mirror = mirror;
        this.referenceId = referenceId;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getFileIndex() {
        return fileIndex;
    }

    public final boolean getMirror() {
        return mirror;
    }

    public final boolean getReverse() {
        return reverse;
    }

    public final float getRotate() {
        return rotate;
    }

    public final float getSpeed() {
        return speed;
    }

    public final int getStart() {
        return start;
    }

    public final int getTrackIndex() {
        return trackIndex;
    }

    /**
     * Unlike the other getters, this one and the timelineOffset accessors are not final, so a
     * subclass may override them.
     */
    public String getReferenceId() {
        return referenceId;
    }

    public long getTimelineOffset() {
        return timelineOffset;
    }

    public void setTimelineOffset(long timelineOffset) {
        this.timelineOffset = timelineOffset;
    }

    @Override
    public String toString() {
        return "VEAdjustVideoParam(" +
                "trackIndex=" + trackIndex +
                ", fileIndex=" + fileIndex +
                ", start=" + start +
                ", duration=" + duration +
                ", speed=" + speed +
                ", rotate=" + rotate +
                ", reverse=" + reverse +
                ", mirror=" + mirror +
                ", referenceId=" + referenceId +
                ')';
    }
}
