/*
 * Immutable result of DeleteEffect. It holds the track and segment ids and the segment's former
 * position, which is -1 when the segment was not found in that track.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteEffectResponse implements Response {
    private final String trackId;
    private final String segmentId;
    private final int trackIndex;

    /**
     * No-argument form with null ids and index 0.
     */
    public DeleteEffectResponse() {
        this((String) null, (String) null, 0);
    }


    public final String getSegmentId() {
        return this.segmentId;
    }


    public final String getTrackId() {
        return this.trackId;
    }


    public final int getTrackIndex() {
        return this.trackIndex;
    }

    public DeleteEffectResponse(String trackId, String segmentId, int trackIndex) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.trackIndex = trackIndex;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeleteEffectResponse(trackId=");
        sb.append(this.trackId);
        // The segment id is printed under the label genId.
        sb.append(", genId=");
        sb.append(this.segmentId);
        sb.append(", trackIndex=");
        sb.append(this.trackIndex);
        sb.append(")");
        return sb.toString();
    }

}
