/*
 * Immutable result of recognizing one text: the sticker track id, the generated id, the track's
 * position among sticker tracks, a layer weight and a scale.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class RecognizeTextResponse implements Response {
    private final String trackId;
    /**
     * Returned by getSegmentId; RecognizeText fills it with the new text sticker's reference id.
     */
    private final String genId;
    private final int trackPosition;
    private final int layerWeight;
    private final float scale;

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    /**
     * Position among sticker tracks in project order, or -1 when the track was not found.
     */
    public final int getTrackPosition() {
        return this.trackPosition;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final float getScale() {
        return this.scale;
    }

    public RecognizeTextResponse(String trackId, String genId, int trackPosition, int layerWeight, float scale) {
        super();
        this.trackId = trackId;
        this.genId = genId;
        this.trackPosition = trackPosition;
        this.layerWeight = layerWeight;
        this.scale = scale;
    }

    /**
     * Builds a new instance from all five arguments; nothing is taken from this one.
     */
    public final RecognizeTextResponse copy(String trackId, String genId, int trackPosition, int layerWeight, float scale) {
        return new RecognizeTextResponse(trackId, genId, trackPosition, layerWeight, scale);
    }

    @Override
    public String toString() {
        return "CopyTextResponse(trackId=" + this.trackId + ", genId=" + this.genId + ", trackPosition=" + this.trackPosition + ", layerWeight=" + this.layerWeight + ", scale=" + this.scale + ")";
    }

}
