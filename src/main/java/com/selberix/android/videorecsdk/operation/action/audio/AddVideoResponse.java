/*
 * Result holder carrying track ids, segment ids and an insert index; the lists are kept as the
 * given references, so later changes by the caller show through the getters.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class AddVideoResponse implements Response {
    private List<String> trackIds;
    private List<String> segmentIds;
    private int insertIndex;

    /**
     * The no-argument form leaves both lists null and the index at 0, so callers must check for
     * null before iterating.
     */
    public AddVideoResponse() {
        this(null, null, 0);
    }

    public AddVideoResponse(List<String> trackIds, List<String> segmentIds, int insertIndex) {
        this.trackIds = trackIds;
        this.segmentIds = segmentIds;
        this.insertIndex = insertIndex;
    }

    public final List<String> getTrackIds() {
        return trackIds;
    }

    public final List<String> getSegmentIds() {
        return segmentIds;
    }

    public final int getInsertIndex() {
        return this.insertIndex;
    }

    @Override
    public String toString() {
        return "AddVideoResponse(trackIds=" + this.trackIds + ", segmentIds=" + this.segmentIds + ", insertIndex=" + this.insertIndex + ")";
    }

    /**
     * Builds a new instance that shares the given lists rather than copying them.
     */
    public final AddVideoResponse copy(List<String> trackIds, List<String> segmentIds, int insertIndex) {
        return new AddVideoResponse(trackIds, segmentIds, insertIndex);
    }

}
