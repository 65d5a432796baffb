/*
 * Describes one track: an id, a type string, a track index, its segment list, a duration and a bit
 * flag. All of these are set once in the constructor and read back through getters, since there
 * are no setters. The only derived value is isSubtitleType, which reads the lowest bit of the
 * flag.
 */
package com.selberix.android.videorecsdk.operation.api;

import java.util.List;

public class TrackInfo {
    private String id;

    private String type;

    private int veTrackIndex;

    private List<SegmentInfo> segments;

    private long duration;

    private int flag;

    /**
     * The ve argument becomes veTrackIndex and clips becomes segments. The list reference is
     * stored as given, so later changes the caller makes to it show through getSegments.
     */
    public TrackInfo(String id, String type, List<SegmentInfo> clips, int ve, long duration, int flag) {
        this.id = id;
        this.type = type;
        this.veTrackIndex = ve;
        this.duration = duration;
        this.flag = flag;
        this.segments = clips;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public List<SegmentInfo> getSegments() {
        return segments;
    }

    public int getVeTrackIndex() {
        return veTrackIndex;
    }

    public long getDuration() {
        return duration;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * Only bit 0 is tested: flag 3 gives 3 & 1 = 1, so true; flag 2 gives 2 & 1 = 0, so false.
     */
    public final boolean isSubtitleType() {
        return (flag & 1) > 0;
    }

    @Override
    public String toString() {
        return "TrackInfo(id=" + this.id + ", type=" + this.type + ", veTrackIndex=" + this.veTrackIndex + ", segments=" + this.segments + ", duration=" + this.duration + ", flag=" + this.flag + ")";
    }
}
