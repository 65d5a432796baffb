/*
 * Removes a sticker segment from both the editing engine and the draft. execute finds the segment
 * and deletes the engine sticker by its reference id. It records the segment's position in its
 * track before removing it from the draft. It then prunes unused sticker or pip tracks with
 * keepTrackCount, refreshes the timeline, and returns the track id, segment id and recorded index.
 * A missing segment returns null with no side effects.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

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

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeleteSticker extends Action {
    /**
     * Kept only for callers through its getter; execute does not read it.
     */
    private final Object extraObj;
    private final int keepTrackCount;
    private final String segmentId;
    /**
     * Index given at construction and exposed by its getter; execute works out and reports its own
     * index.
     */
    private final int segmentIndex;
    private final String stickerType;

    public DeleteSticker(String segmentId, String stickerType, Object extraObj, int segmentIndex, int keepTrackCount) {
        this.segmentId = segmentId;
        this.stickerType = stickerType;
        this.extraObj = extraObj;
        this.segmentIndex = segmentIndex;
        this.keepTrackCount = keepTrackCount;
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment == null) {
            return null;
        }

        actionService.getEditService().deleteInfoSticker(SegmentServiceImpl.getReferenceId(segment));
        // Stays -1 when the track or its segment list is missing.
        int segmentIndex = -1;
        Track track = actionService.getDraftService().getTrack(SegmentServiceImpl.getTrackId(segment));
        if (track != null) {
            // Linear scan by segment id: i counts positions and becomes -1 if the end is reached
            // with no match; for ids a, b, c, looking for c gives 2.
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            int i = 0;
            if (segments != null) {
                Iterator<Segment> it = segments.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        i = -1;
                        break;
                    } else if (Intrinsics.areEqual(it.next().getId(), this.segmentId)) {
                        break;
                    } else {
                        i++;
                    }
                }
                Integer indexObj = Integer.valueOf(i);
                segmentIndex = indexObj != null ? indexObj.intValue() : -1;
            }
        }
        // The index is found before this removal because afterwards the segment is no longer in
        // the track's list.
        actionService.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(segment), this.segmentId);

        // Type "image_type" prunes sticker tracks; any other type prunes pip tracks.
        if (this.stickerType.equals("image_type")) {
            TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), this.keepTrackCount, "sticker");
        } else {
            TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), this.keepTrackCount, "pip");
        }
        // Refreshes after the draft edits so the engine timeline matches the draft.
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
        // The track id is read from the segment object held since the lookup, which is still
        // available after its removal.
        return new DeleteStickerResponse(SegmentServiceImpl.getTrackId(segment), this.segmentId, segmentIndex);
    }

    public final Object getExtraObj() {
        return this.extraObj;
    }

    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getSegmentIndex() {
        return this.segmentIndex;
    }

    public final String getStickerType() {
        return this.stickerType;
    }
}
