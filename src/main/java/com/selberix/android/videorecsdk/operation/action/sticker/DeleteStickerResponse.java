/*
 * Immutable result of a deletion: the track id, the segment id and the segment's former index in
 * its track. copy builds a new instance, and toString labels the segment id as genId.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteStickerResponse implements Response {
    private final String segmentId;
    /**
     * -1 when the track, its segment list or the segment within it was not found.
     */
    private final int segmentIndex;
    private final String trackId;

    public DeleteStickerResponse(String trackId, String segmentId, int segmentIndex) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.segmentIndex = segmentIndex;
    }

    public final DeleteStickerResponse copy(String trackId, String segmentId, int segmentIndex) {
        return new DeleteStickerResponse(trackId, segmentId, segmentIndex);
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    @Override
    public String toString() {
        return "DeleteStickerResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", segmentIndex=" + this.segmentIndex + ")";
    }
}
