/*
 * Deletes a text segment by id in the same steps as sticker deletion: the engine sticker is
 * removed by reference id, the track index is recorded, the segment is removed from the draft,
 * unused tracks are pruned and the timeline is refreshed. It adds a refreshVE call on the edit
 * service at the end, and it reports the segment's filter material id instead of its track id.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

public class DeleteText extends Action {

    private final String genId;

    private final int segmentIndex;

    private final int keepTrackCount;

    public DeleteText(String genId, int segmentIndex, int keepTrackCount) {
        this.genId = genId;
        this.segmentIndex = segmentIndex;
        this.keepTrackCount = keepTrackCount;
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

    /**
     * Deletes the engine sticker whose id is the segment's reference id; execute calls it before
     * the draft segment is removed.
     */
    public final void deleteInfoSticker(VEService vEService, Segment segment) {
        vEService.deleteInfoSticker(SegmentServiceImpl.getReferenceId(segment));
    }

    @Override
    public Object execute(ActionService actionService, boolean handOver, Function1<Response, Boolean> resultListener) {
        Segment segment = actionService.getDraftService().getSegment(this.genId);
        // No matching draft segment returns null and changes nothing.
        if (segment == null) {
            return null;
        }
        deleteInfoSticker(actionService.getEditService(), segment);
        int segmentIndex = -1;
        Track track = actionService.getDraftService().getTrack(SegmentServiceImpl.getTrackId(segment));
        // Searches the track for genId before removal and stops at the first match, so position 2
        // in a four-segment track gives 2; otherwise the index stays -1.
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
        // After the timeline refresh the edit service is refreshed once more.
        VEHelper.INSTANCE.refreshVE(actionService.getEditService());
        // The material id is read from the local segment object, which execute still holds after
        // the segment is removed from the draft.
        return new DeleteTextResponse(genId, segmentIndex, SegmentServiceImpl.getFilterMaterialId(segment));
    }
}
