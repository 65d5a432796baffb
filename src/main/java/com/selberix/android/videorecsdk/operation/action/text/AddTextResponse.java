/*
 * Immutable result of adding a text item, holding the new segment's id, the track position and a
 * layer weight, which AddText always sets to 0.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddTextResponse implements Response {
    private final String segmentId;
    private final int trackPosition;
    private final int layerWeight;

    public AddTextResponse(String segmentId, int trackPosition, int layerWeight) {
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
        this.layerWeight = layerWeight;
    }

    /**
     * Builds a new response from its arguments only; the current values are not carried over.
     */
    public final AddTextResponse copy(String segmentId, int trackPosition, int layerWeight) {
        return new AddTextResponse(segmentId, trackPosition, layerWeight);
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        // The segment id is printed under the label genId.
        return "AddTextResponse(genId=" + segmentId + ", trackPosition=" + trackPosition + ", layerWeight=" + layerWeight + ')';
    }
}
