/*
 * Returns the track and segment ids of a sticker that was trimmed or moved, so the caller can find
 * it again; toString labels the segment id as genId.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ClipStickerResponse  implements Response {
    private final String trackId;
    private final String segmentId;

    public ClipStickerResponse(String trackId, String segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public String toString() {
        return "ClipStickerResponse(trackId=" + trackId + ", genId=" + segmentId + ")";
    }
}
