/*
 * Reports the track and segment ids of a text segment after a trim or move; the no-argument
 * constructor leaves both ids null, and toString shows the segment id under genId.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ClipTextResponse implements Response {
    private final String trackId;
    private final String segmentId;

    public ClipTextResponse() {
        this(null, null);
    }

    public ClipTextResponse(String trackId, String segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    @Override
    public String toString() {
        return "ClipTextResponse(trackId=" + trackId + ", genId=" + segmentId + ")";
    }
}
