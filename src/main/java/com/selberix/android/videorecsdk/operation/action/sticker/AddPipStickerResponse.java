/*
 * Immutable result record for a pip add, holding the segment id and track position. copy builds a
 * new record from its arguments, and toString prints the id under the key genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AddPipStickerResponse implements Response {
    private final String segmentId;
    private final int trackPosition;

    /**
     * Values are stored as given, with no range or null checks.
     */
    public AddPipStickerResponse(String segmentId, int trackPosition) {
        this.segmentId = segmentId;
        this.trackPosition = trackPosition;
    }

    public final AddPipStickerResponse copy(String segmentId, int trackPosition) {
        return new AddPipStickerResponse(segmentId, trackPosition);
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
