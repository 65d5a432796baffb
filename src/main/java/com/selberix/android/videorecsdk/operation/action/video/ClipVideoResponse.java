/*
 * Result of ClipVideo.execute: the video track id and the id of the segment that was rotated.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ClipVideoResponse implements Response {

    /**
     * 轨道id
     */
    private final String trackId;
    /**
     * 片段id
     */
    private final String segmentId;

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    /**
     * The second argument, named genId, is stored as segmentId, and toString prints it under that
     * label.
     */
    public ClipVideoResponse(String trackId, String genId) {
        super();
        this.trackId = trackId;
        this.segmentId = genId;
    }

    @Override
    public String toString() {
        return "ClipVideoResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }


    public ClipVideoResponse() {
        this((String) null, (String) null);
    }
}
