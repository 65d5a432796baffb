/*
 * Reports a video adjustment: track and segment ids, a duration, a side value, and three lists for
 * sub-segments, solved conflicts and deleted sub-segments. All fields are final and set in the
 * constructor, with the lists kept by reference. AdjustVideo passes null for all three lists, so
 * readers must handle null.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.MajorVideoInfo;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class AdjustVideoResponse implements Response {

    private final String trackId;

    private final String segmentId;

    private final long duration;

    private final int side;

    private final List<Pair<String, MajorVideoInfo>> subSegments;

    private final List<ReactStickerInfo> solvedConflicts;

    private final List<String> deleteSubSegments;

    /**
     * The second parameter, genId, is stored as segmentId.
     */
    public AdjustVideoResponse(String trackId, String genId, long duration, int side, List<Pair<String, MajorVideoInfo>> subSegments, List<ReactStickerInfo> solvedConflicts, List<String> deleteSubSegments) {
        this.trackId = trackId;
        this.segmentId = genId;
        this.duration = duration;
        this.side = side;
        this.subSegments = subSegments;
        this.solvedConflicts = solvedConflicts;
        this.deleteSubSegments = deleteSubSegments;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final int getSide() {
        return this.side;
    }

    public final List<Pair<String, MajorVideoInfo>> getSubSegments() {
        return this.subSegments;
    }

    public final List<ReactStickerInfo> getSolvedConflicts() {
        return this.solvedConflicts;
    }

    public final List<String> getDeleteSubSegments() {
        return this.deleteSubSegments;
    }

    /**
     * Builds a fresh response from its arguments only.
     */
    public final AdjustVideoResponse copy(String trackId, String genId, long duration, int side, List<Pair<String, MajorVideoInfo>> subSegments, List<ReactStickerInfo> solvedConflicts, List<String> deleteSubSegments) {
        return new AdjustVideoResponse(trackId, genId, duration, side, subSegments, solvedConflicts, deleteSubSegments);
    }

    @Override
    public String toString() {
        // Prints segmentId under the label genId; the lists print through their own toString, and
        // a null list prints as "null".
        return "AdjustVideoResponse(trackId=" + this.trackId + ", genId=" + this.segmentId + ", duration=" + this.duration + ", side=" + this.side + ", subSegments=" + this.subSegments + ", solvedConflicts=" + this.solvedConflicts + ", deleteSubSegments=" + this.deleteSubSegments + ')';
    }
}
