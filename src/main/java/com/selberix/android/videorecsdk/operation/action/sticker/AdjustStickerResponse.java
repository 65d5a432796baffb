/*
 * Immutable result of a sticker adjustment, holding the track id, the segment id and the
 * forceUpdateTextBounds flag copied from the AdjustSticker action. toString prints the segment id
 * under the key genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustStickerResponse implements Response {
    private final String trackId;
    private final String segmentId;
    private final boolean forceUpdateTextBounds;

    /**
     * Values are stored as given, with no null checks on either id.
     */
    public AdjustStickerResponse(String trackId, String segmentId, boolean forceUpdateTextBounds) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.forceUpdateTextBounds = forceUpdateTextBounds;
    }

    @Override
    public String toString() {
        return "AdjustStickerResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", forceUpdateTextBounds=" + this.forceUpdateTextBounds + ")";
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getForceUpdateTextBounds() {
        return this.forceUpdateTextBounds;
    }
}
