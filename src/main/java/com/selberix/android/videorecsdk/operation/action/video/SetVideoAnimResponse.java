/*
 * Result of SetVideoAnim: the ids of the changed video track and segment, the value returned by
 * the editor call (or the clip index when no call was made), and the animation duration. The
 * constructor's genId argument is stored as segmentId, which toString prints under the genId
 * label.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: SetVideoAnimResponse
 */
public class SetVideoAnimResponse implements Response {

    private final String trackId;
    private final String segmentId;
    private final int resultCode;
    private final long animDuration;

    public SetVideoAnimResponse(String trackId, String genId, int resultCode, long animDuration) {
        this.trackId = trackId;
        segmentId = genId;
        this.resultCode = resultCode;
        this.animDuration = animDuration;
    }

    public final long getAnimDuration() {
        return animDuration;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final String getTrackId() {
        return trackId;
    }

    public String toString() {
        return "SetVideoAnimResponse(trackId=" + trackId + ", genId=" + segmentId + ", resultCode=" + resultCode + ", animDuration=" + animDuration + ")";
    }

}
