/*
 * Immutable result of RemoveBeat. It carries the segment id and beat position the action was built
 * with, so callers can tell which beat was targeted.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

public class RemoveBeatResponse implements Response {


    private final String segmentId;
    private final long position;

    public RemoveBeatResponse(String segmentId, long position) {
        super();
        this.segmentId = segmentId;
        this.position = position;
    }

    public final long getPosition() {
        return this.position;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }


    @Override
    public String toString() {
        return "RemoveBeatResponse(genId=" + this.segmentId + ", position=" + this.position + ')';
    }


}
