/*
 * Reports which track and segment a clip was applied to.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.operation.action.Response;

public class ClipEffectResponse implements Response {
    private final String trackId;
    private final String segmentId;

    /**
     * Builds a response with both ids null.
     */
    public ClipEffectResponse() {
        this((String) null, (String) null);
    }

    public ClipEffectResponse(String trackId, String segmentId) {
        this.trackId = trackId;
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    @Override
    public String toString() {
        return "ClipEffectResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }
}
