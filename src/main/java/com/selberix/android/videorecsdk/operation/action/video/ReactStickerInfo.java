/*
 * Immutable record of one segment id and two track ids, one the segment comes from and one it goes
 * to. It is the element type of the conflict lists in MoveVideoResponse and DeleteVideoResponse.
 * All three values are checked for null at construction.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import kotlin.jvm.internal.Intrinsics;

public class ReactStickerInfo {

    private final String segmentId;
    private final String fromTrackId;
    private final String toTrackId;


    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getFromTrackId() {
        return this.fromTrackId;
    }

    public final String getToTrackId() {
        return this.toTrackId;
    }

    /**
     * Goes through the constructor, so the same null checks apply to the new values.
     */
    public final ReactStickerInfo copy(String segmentId, String fromTrackId, String toTrackId) {
        return new ReactStickerInfo(segmentId, fromTrackId, toTrackId);
    }

    @Override
    public String toString() {
        // segmentId is printed under the label genId.
        return "ReactStickerInfo(genId=" + this.segmentId + ", fromTrackId=" + this.fromTrackId + ", toTrackId=" + this.toTrackId + ")";
    }

    /**
     * Each argument goes through Intrinsics.checkParameterIsNotNull before assignment. segmentId
     * is reported under the name "genId".
     */
    public ReactStickerInfo(String segmentId, String fromTrackId, String toTrackId) {
        super();
        Intrinsics.checkParameterIsNotNull(segmentId, "genId");
        Intrinsics.checkParameterIsNotNull(fromTrackId, "fromTrackId");
        Intrinsics.checkParameterIsNotNull(toTrackId, "toTrackId");
        this.segmentId = segmentId;
        this.fromTrackId = fromTrackId;
        this.toTrackId = toTrackId;
    }
}
