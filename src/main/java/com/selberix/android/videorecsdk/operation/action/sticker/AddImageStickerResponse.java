/*
 * Immutable result record for an image-sticker add, carrying the segment id, track position and
 * layer weight. copy makes a new record from its arguments, and toString prints the segment id
 * under the key genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddImageStickerResponse implements Response {
    private final String segmentId;
    private final int trackPosition;
    private final int layerWeight;

    /**
     * No checks are made, so a null id or negative position and weight are kept as given.
     */
    public AddImageStickerResponse(String segmentId, int trackPosition, int layerWeight) {
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
        this.layerWeight = layerWeight;
    }

    public final AddImageStickerResponse copy(String segmentId, int trackPosition, int layerWeight) {
        return new AddImageStickerResponse(segmentId, trackPosition, layerWeight);
    }

    @Override
    public String toString() {
        return "AddImageStickerResponse(genId=" + this.segmentId + ", trackPosition=" + this.trackPosition + ", layerWeight=" + this.layerWeight + ")";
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
}
