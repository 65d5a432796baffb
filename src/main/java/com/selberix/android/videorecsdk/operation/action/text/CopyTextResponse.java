/*
 * Holds the result of copying a text: the ids of the track and the new segment, the track's
 * position, a layer weight and a scale. Every field is final. copy builds a new response from its
 * arguments, not from this one's values, and toString labels the segment id as genId.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class CopyTextResponse implements Response {
    private final String trackId;
    private final String segmentId;
    private final int trackPosition;
    private final int layerWeight;
    private final float scale;

    public CopyTextResponse(String trackId, String segmentId, int trackPosition, int layerWeight, float scale) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
        this.layerWeight = layerWeight;
        this.scale = scale;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final float getScale() {
        return this.scale;
    }

    /**
     * To keep a field unchanged, pass its getter's value back in.
     */
    public final CopyTextResponse copy(String trackId, String segmentId, int trackPosition, int layerWeight, float scale) {
        return new CopyTextResponse(trackId, segmentId, trackPosition, layerWeight, scale);
    }

    @Override
    public String toString() {
        return "CopyTextResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", trackPosition=" + this.trackPosition + ", layerWeight=" + this.layerWeight + ", scale=" + this.scale + ")";
    }
}
