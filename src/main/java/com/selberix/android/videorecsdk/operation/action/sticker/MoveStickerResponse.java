/*
 * Immutable result of a move carrying only the segment id; the no-argument constructor leaves it
 * null, and toString labels it genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MoveStickerResponse implements Response {
    private final String segmentId;

    public MoveStickerResponse() {
        this(null);
    }

    public MoveStickerResponse(String segmentId) {
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public String toString() {
        return "MoveStickerResponse(genId=" + this.segmentId + ")";
    }
}
