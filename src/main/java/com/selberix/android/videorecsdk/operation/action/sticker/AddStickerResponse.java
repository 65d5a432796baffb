/*
 * Immutable result record for a sticker add, holding its segment id and track position. copy makes
 * a new record from its arguments, and toString labels the id genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddStickerResponse implements Response {
    private final String segmentId;
    private final int trackPosition;

    /**
     * Stored as given; null ids and any int positions are accepted.
     */
    public AddStickerResponse(String segmentId, int trackPosition) {
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
    }

    public final AddStickerResponse copy(String segmentId, int trackPosition) {
        return new AddStickerResponse(segmentId, trackPosition);
    }

    @Override
    public String toString() {
        return "AddStickerResponse(genId=" + this.segmentId + ", trackPosition=" + this.trackPosition + ")";
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getTrackPosition() {
        return this.trackPosition;
    }
}
