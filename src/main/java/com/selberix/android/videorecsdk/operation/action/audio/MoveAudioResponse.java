/*
 * Immutable result of MoveAudio that carries only the moved segment's id, or null when built with
 * no arguments.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MoveAudioResponse implements Response {
    private final String segmentId;

    public MoveAudioResponse() {
        this(null);
    }

    public MoveAudioResponse(String segmentId) {
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    @Override
    public String toString() {
        // The id is printed under the label genId.
        return "MoveAudioResponse(genId=" + segmentId + ")";
    }
}
