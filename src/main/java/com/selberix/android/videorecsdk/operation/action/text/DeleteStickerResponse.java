/*
 * Carries the result of a sticker deletion: the id of the track the segment lived on, the segment
 * id and its former index in that track, which is -1 when the track, list or segment was not
 * found.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteStickerResponse implements Response {

    private final String genId;

    /**
     * Zero-based position before removal, or -1.
     */
    private final int segmentIndex;

    private final String trackId;

    public DeleteStickerResponse(String trackId, String genId, int segmentIndex) {
        this.trackId = trackId;
        this.genId = genId;
        this.segmentIndex = segmentIndex;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public String toString() {
        return new StringBuilder("DeleteStickerResponse(trackId=").append(this.trackId).append(", genId=").append(this.genId).append(", segmentIndex=").append(this.segmentIndex).append(")").toString();
    }
}
