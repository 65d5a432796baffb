/*
 * Result of a beat change, carrying only the id of the segment the request named; component1 and
 * getSegmentId return the same value.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * 修改音频踩点类型response
 *
 * @param segmentId 音频id
 */
public class ChangeBeatResponse implements Response {

    private final String segmentId;

    public ChangeBeatResponse(String segmentId) {
        this.segmentId = segmentId;
    }

    public final String component1() {
        return this.segmentId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public String toString() {
        // The id is printed under the label genId.
        return "ChangeBeatResponse(genId=" + this.segmentId + ")";
    }
}
