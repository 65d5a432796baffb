/*
 * Result of MoveVideo.execute: the track and moved-segment ids, the track duration read after the
 * move, and the sticker conflicts found, which are an empty list in overlay mode.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class MoveVideoResponse implements Response {
    /**
     * 轨道id
     */
    private final String trackId;
    /**
     * 片段id
     */
    private final String segmentId;
    private final long duration;
    private final List<ReactStickerInfo> solvedConflicts;


    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final List<ReactStickerInfo> getSolvedConflicts() {
        return this.solvedConflicts;
    }

    /**
     * genId is stored as segmentId, and the conflict list is kept by reference.
     */
    public MoveVideoResponse(String trackId, String genId, long duration, List<ReactStickerInfo> solvedConflicts) {
        super();
        this.trackId = trackId;
        this.segmentId = genId;
        this.duration = duration;
        this.solvedConflicts = solvedConflicts;
    }

    @Override
    public String toString() {
        return "MoveVideoResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", duration=" + this.duration + ", solvedConflicts=" + this.solvedConflicts + ")";
    }

    public MoveVideoResponse() {
        // Default instance with null ids, a null list and zero duration.
        this((String) null, (String) null, 0, (List) null);
    }

}
