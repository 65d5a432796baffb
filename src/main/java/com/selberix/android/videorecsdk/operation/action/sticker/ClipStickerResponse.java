/*
 * Immutable pair of track id and segment id returned after a successful trim; toString labels the
 * segment id as genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ClipStickerResponse implements Response {
    private final String segmentId;
    private final String trackId;

    public ClipStickerResponse(String trackId, String segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    @Override
    public String toString() {
        return "ClipStickerResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }
}
