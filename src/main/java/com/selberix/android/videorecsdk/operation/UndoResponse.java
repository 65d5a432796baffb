/*
 * Holds two lists of ids, one for tracks and one for segments, set once in the constructor;
 * toString labels the segment list as genId.
 */
package com.selberix.android.videorecsdk.operation;

import java.util.List;

public class UndoResponse {

    private final List<String> trackId;
    private final List<String> segmentId;

    public UndoResponse(List<String> trackId, List<String> segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }


    @Override
    public String toString() {
        return "UndoResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }


}
