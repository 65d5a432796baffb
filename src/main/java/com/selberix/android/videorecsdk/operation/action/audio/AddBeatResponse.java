/*
 * Immutable result of AddBeat that echoes the segment id and beat position it was asked to add,
 * whether or not a segment with that id existed.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddBeatResponse implements Response {
    private final String segmentId;
    private final long position;

    public AddBeatResponse(String segmentId, long position) {
        this.segmentId = segmentId;
        this.position = position;
    }

    @Override
    public String toString() {
        return "AddBeatResponse(genId=" + this.segmentId + ", position=" + this.position + ")";
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getPosition() {
        return this.position;
    }

}
