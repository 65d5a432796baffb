/*
 * Immutable result of AdjustVolume naming the track id and segment id whose volume was set.
 * toString prints the segment id under the label genId, and copy builds a fresh instance from the
 * given values.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustVolumeResponse implements Response {
    private final String trackId;
    private final String segmentId;

    public AdjustVolumeResponse(String trackId, String segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }

    @Override
    public String toString() {
        return "AdjustVolumeResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final AdjustVolumeResponse copy(String trackId, String genId) {
        return new AdjustVolumeResponse(trackId, genId);
    }

}
