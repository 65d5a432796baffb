/*
 * Result of CopyVideo.execute: the track id, a segment id, and copyIndex, the position where the
 * copy was inserted, which is one past the source segment's index.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

public class CopyVideoResponse implements Response {

    /**
     * 轨道id
     */
    private final String trackId;
    /**
     * 片段id
     */
    private final String segmentId;
    /**
     * 复制片段索引
     */
    private final int copyIndex;


    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getCopyIndex() {
        return this.copyIndex;
    }

    /**
     * Plain assignment; copyIndex is not checked against any track size.
     */
    public CopyVideoResponse(String trackId, String segmentId, int copyIndex) {
        super();
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.copyIndex = copyIndex;
    }

    @Override
    public String toString() {
        return "CopyVideoResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", copyIndex=" + this.copyIndex + ")";
    }

}
