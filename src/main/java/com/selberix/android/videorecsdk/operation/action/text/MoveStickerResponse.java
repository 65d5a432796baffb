/*
 * Reports the id of a moved sticker segment; MoveSticker fills it with the id it was given.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MoveStickerResponse implements Response {

    private final String genId;

    /**
     * The no-argument form leaves the segment id null.
     */
    public MoveStickerResponse() {
        this(null);
    }

    public MoveStickerResponse(String genId) {
        this.genId = genId;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public String toString() {
        return new StringBuilder("MoveStickerResponse(genId=").append(this.genId).append(")").toString();
    }
}
