/*
 * Reports the id of a moved text segment; MoveText returns it both when the engine is adjusted and
 * when that step is skipped.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class MoveTextResponse implements Response {

    private final String genId;

    /**
     * Leaves the segment id null.
     */
    public MoveTextResponse() {
        this(null);
    }

    public MoveTextResponse(String genId) {
        this.genId = genId;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public String toString() {
        return new StringBuilder("MoveTextResponse(genId=").append(this.genId).append(")").toString();
    }
}
