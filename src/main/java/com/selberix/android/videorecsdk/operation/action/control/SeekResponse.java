/*
 * Immutable seek result sent by Seek. timestamp is the target position Seek computed, before the
 * multiplication by 1000. syncPlayHead is copied from the action. currVideoIndex is the index of
 * the containing video segment, which equals the segment count when no segment contains the
 * position.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.operation.action.Response;

public class SeekResponse implements Response {

    //region constructor
    public SeekResponse(long timestamp, boolean syncPlayHead, int index) {
        this.timestamp = timestamp;
        this.syncPlayHead = syncPlayHead;
        this.currVideoIndex = index;
    }
    //endregion

    //region private fields
    private final long timestamp;
    private final boolean syncPlayHead;
    private final int currVideoIndex;
    //endregion

    //region override method
    @Override
    public String toString() {
        return "SeekResponse(timestamp=" + timestamp + ", syncPlayHead=" + syncPlayHead + ", currVideoIndex=" + this.currVideoIndex + ")";
    }
    //endregion

    //region getter
    public long getTimestamp() {
        return timestamp;
    }

    public final boolean getSyncPlayHead() {
        return syncPlayHead;
    }

    public int getCurrVideoIndex() {
        return this.currVideoIndex;
    }
    //endregion
}
