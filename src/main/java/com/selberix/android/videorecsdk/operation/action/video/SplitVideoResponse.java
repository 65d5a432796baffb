/*
 * Result of a video split: the track id, segment id and split index. The no-argument constructor,
 * which SplitVideo uses, fills these with null, null and 0, so a response built that way carries
 * no ids.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: SplitVideoResponse
 */
public class SplitVideoResponse implements Response {

    public SplitVideoResponse(String trackId, String segmentId, int splitIndex) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.splitIndex = splitIndex;
    }

    public SplitVideoResponse() {
        this(null, null, 0);
    }

    private final String trackId;
    private final String segmentId;
    private final int splitIndex;

    public final String getSegmentId() {
        return segmentId;
    }

    public final int getSplitIndex() {
        return splitIndex;
    }

    public final String getTrackId() {
        return trackId;
    }

    public String toString() {
        return "SplitVideoResponse(trackId=" + trackId + ", genId=" + segmentId + ", splitIndex=" + splitIndex + ")";
    }


}
