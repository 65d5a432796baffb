/*
 * Immutable result of a CopyEffect run. It holds the effect track the copy went into, the copy's
 * segment id, its insertion index in that track, its start on the timeline and a result code.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class CopyEffectResponse implements Response {
    private final String trackId;
    private final String segmentId;
    /**
     * Boxed so it can be null when the copy was not inserted, in which case trackId is null as
     * well.
     */
    private final Integer trackIndex;
    private final long timeOffset;
    /**
     * 0 when the copy was placed or no effect track held the source. 1 when the next segment
     * leaves no room. 2 when the copy would end past the video track's last segment, or that
     * segment or its range is missing.
     */
    private final int copyEffectResult;

    public final int getCopyEffectResult() {
        return this.copyEffectResult;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimeOffset() {
        return this.timeOffset;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final Integer getTrackIndex() {
        return this.trackIndex;
    }

    public CopyEffectResponse(String trackId, String segmentId, Integer trackIndex, long timeOffset, int copyEffectResult) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.trackIndex = trackIndex;
        this.timeOffset = timeOffset;
        this.copyEffectResult = copyEffectResult;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CopyEffectResponse(trackId=");
        sb.append(this.trackId);
        // The segment id is printed under the label genId.
        sb.append(", genId=");
        sb.append(this.segmentId);
        sb.append(", trackIndex=");
        sb.append(this.trackIndex);
        sb.append(", timeOffset=");
        sb.append(this.timeOffset);
        sb.append(", copyEffectResult=");
        sb.append(this.copyEffectResult);
        sb.append(")");
        return sb.toString();
    }

}
