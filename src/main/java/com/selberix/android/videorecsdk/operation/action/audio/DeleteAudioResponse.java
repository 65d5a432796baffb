/*
 * Immutable result of DeleteAudio that holds an id string and a track index. The no-argument
 * constructor gives null and 0.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteAudioResponse implements Response {
    private final String segmentId;
    private final int trackIndex;

    public DeleteAudioResponse() {
        this(null, 0);
    }

    public DeleteAudioResponse(String segmentId, int trackIndex) {
        this.segmentId = segmentId;
        this.trackIndex = trackIndex;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public String toString() {
        // The id field is printed under the label genId.
        return "DeleteAudioResponse(genId=" + segmentId + ", trackIndex=" + trackIndex + ")";
    }
}
