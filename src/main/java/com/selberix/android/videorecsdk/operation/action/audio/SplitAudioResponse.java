/*
 * Result of SplitAudio: the id of the new segment and the index of its track among the project's
 * audio tracks, or -1 when that track was not found. The no-argument form gives a null id and
 * position 0.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SplitAudioResponse implements Response {
    private final String segmentId;
    private final int trackPosition;

    public SplitAudioResponse() {
        this((String) null, 0);
    }

    public SplitAudioResponse(String segmentId, int trackPosition) {
        super();
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
    }

    public int getTrackPosition() {
        return trackPosition;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public String toString() {
        return "SplitAudioResponse(genId=" + this.segmentId + ",trackPosition" + this.trackPosition
                + ')';
    }

}
