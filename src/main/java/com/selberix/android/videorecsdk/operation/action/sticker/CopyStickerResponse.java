/*
 * Immutable result of a copy, holding the track id, segment id, track position and scale. copy
 * builds a new instance from the given values, and toString labels the segment id as genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class CopyStickerResponse implements Response {
    /**
     * Scale value reported for the copied sticker, as given by whoever builds this response.
     */
    private final float scale;
    private final String segmentId;
    private final String trackId;
    private final int trackPosition;

    public CopyStickerResponse(String trackId, String segmentId, int trackPosition, float scale) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
        this.scale = scale;
    }

    public final CopyStickerResponse copy(String trackId, String segmentId, int trackPosition, float scale) {
        return new CopyStickerResponse(trackId, segmentId, trackPosition, scale);
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }

    @Override
    public String toString() {
        return "CopyStickerResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", trackPosition=" + this.trackPosition + ", scale=" + this.scale + ")";
    }
}
