/*
 * Removes one sticker segment, identified by its id, from both the edit engine and the draft, then
 * prunes tracks and refreshes the timeline. execute looks the segment up in the draft service and
 * deletes its engine sticker by reference id. It then records the segment's position within its
 * track and removes the segment from the draft. That position and the track id are returned in a
 * DeleteStickerResponse, and the getters expose the constructor values unchanged.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

public class DeleteSticker extends Action {

    /**
     * Id of the segment to delete; execute matches it against the draft segment and against each
     * segment id in its track.
     */
    private final String genId;

    private final String stickerType;

    private final Object extraObj;

    private final int segmentIndex;

    /**
     * Passed to TrackHelper.removeUnusedTracks after the removal as the track count to keep.
     */
    private final int keepTrackCount;

    public DeleteSticker(String genId, String stickerType, Object extraObj, int segmentIndex, int trackCount) {
        this.genId = genId;
        this.stickerType = stickerType;
        this.extraObj = extraObj;
        this.segmentIndex = segmentIndex;
        this.keepTrackCount = trackCount;
    }

    @Override
    public Object execute(ActionService actionService, boolean handOver, Function1<Response, Boolean> resultListener) {
        Segment segment = actionService.getDraftService().getSegment(genId);
        // An unknown id ends the action with a null result, before anything is deleted.
        if (segment == null) {
            return null;
        }
        actionService.getEditService().deleteInfoSticker(SegmentServiceImpl.getReferenceId(segment));
        int segmentIndex = -1;
        Track track = actionService.getDraftService().getTrack(SegmentServiceImpl.getTrackId(segment));
        // The index is taken before removeSegment, since afterward the segment is no longer in the
        // list. For segments [A, B, C] and genId B the loop stops at count 1; a missing track, a
        // null list or no match leaves -1.
        if (track != null && track.getSegments() != null) {
            Integer index = null;
            int count = 0;
            for (Segment segment2 : track.getSegments()) {
                if (Intrinsics.areEqual(segment2.getId(), genId)) {
                    index = count;
                    break;
                }
                count++;
            }
            segmentIndex = index != null ? index : -1;
        }
        actionService.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(segment), genId);
        TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), keepTrackCount, "sticker");
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
        return new DeleteStickerResponse(SegmentServiceImpl.getTrackId(segment), genId, segmentIndex);
    }

    public final Object getExtraObj() {
        return this.extraObj;
    }

    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    public final String getStickerType() {
        return this.stickerType;
    }

    public String toString() {
        return new StringBuilder("DeleteSticker(genId=").append(this.genId).append(", stickerType=").append(this.stickerType).append(", extraObj=").append(this.extraObj).append(", segmentIndex=").append(this.segmentIndex).append(", keepTrackCount=").append(this.keepTrackCount).append(")").toString();
    }
}
