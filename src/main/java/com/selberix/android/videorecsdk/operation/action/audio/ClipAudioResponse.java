/*
 * Result of a clip action, naming the track and the segment it changed; both ids are fixed at
 * construction and read back through the getters.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * 剪辑音频response
 *
 * @param trackId 音轨id
 * @param segmentId 音频id
 */
public class ClipAudioResponse implements Response {

    private final String trackId;

    private final String segmentId;

    /**
     * With this constructor both ids are null, so readers must allow for null.
     */
    public ClipAudioResponse() {
        this((String) null, (String) null);
    }

    public ClipAudioResponse(String trackId, String segmentId) {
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
        // The segment id is printed under the label genId.
        return "ClipAudioResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ")";
    }
}
