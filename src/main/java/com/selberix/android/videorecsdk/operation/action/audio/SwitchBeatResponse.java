/*
 * Immutable result of SwitchBeat that carries only the id of the segment the action targeted,
 * whether or not that segment existed.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SwitchBeatResponse implements Response {
    private final String segmentId;

    public SwitchBeatResponse(String segmentId) {
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    @Override
    public String toString() {
        return "SwitchBeatResponse(genId=" + segmentId + ")";
    }
}
