/*
 * Immutable result of MoveEffect, holding the moved segment's id and the track index it was asked
 * to move to.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MoveEffectResponse implements Response {
    private final String segmentId;
    private final int trackIndex;

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getTrackIndex() {
        return this.trackIndex;
    }

    public MoveEffectResponse(String segmentId, int trackIndex) {
        this.segmentId = segmentId;
        this.trackIndex = trackIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The segment id is printed under the label genId.
        sb.append("MoveEffectResponse(genId=");
        sb.append(this.segmentId);
        sb.append(", trackIndex=");
        sb.append(this.trackIndex);
        sb.append(")");
        return sb.toString();
    }

}
