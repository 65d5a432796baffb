/*
 * Moves a picture-in-picture segment to another track and timeline offset, then updates the engine
 * to match. execute asks TrackHelper to move the segment using the "pip" track kind, updates draft
 * bookkeeping and refreshes the engine timeline. Then, if the segment has a non-empty reference
 * id, it pushes position, rotation, flip and the new time window to the engine sticker. It returns
 * a MoveStickerResponse with the segment id, or null when the segment is not found.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class MovePipSticker extends Action {
    /**
     * Source and destination track indexes, passed unchanged to TrackHelper.adjustSegmentMoved
     * together with keepTrackCount.
     */
    private final int fromTrackIndex;
    private final int keepTrackCount;
    private final String segmentId;
    /**
     * New timeline start for the segment and start of the engine's time window.
     */
    private final long timelineOffset;
    private final int toTrackIndex;

    public MovePipSticker(int fromTrackIndex, int toTrackIndex, String segmentId, long timelineOffset, int keepTrackCount) {
        this.fromTrackIndex = fromTrackIndex;
        this.toTrackIndex = toTrackIndex;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.keepTrackCount = keepTrackCount;
    }

    public final MovePipSticker copy(int fromTrackIndex, int toTrackIndex, String genId, long timelineOffset, int keepTrackCount) {
        return new MovePipSticker(fromTrackIndex, toTrackIndex, genId, timelineOffset, keepTrackCount);
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // The draft move happens first; the engine update below reads the segment's track
            // index and duration after it.
            TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), this.segmentId, this.timelineOffset, this.fromTrackIndex, this.toTrackIndex, this.keepTrackCount, "pip");
            actionService.getDraftService().adjustMajorInfo(segment);
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);

            String referenceId = SegmentServiceImpl.getReferenceId(segment);
            // A segment with no engine reference id skips the sticker adjustment but is still
            // reported as moved.
            if (!TextUtils.isEmpty(referenceId)) {
                VEService editService = actionService.getEditService();

                // The window end is the offset plus the segment's current target duration, each
                // cast to int; offset 4000 and duration 1500 give 4000–5500, and scale is fixed at
                // 1.
                editService.adjustInfoSticker(referenceId,
                        new VEAdjustStickerParam(SegmentServiceImpl.getVeTrackIndex(segment),
                                segment.getClip().getTransform().getX(),
                                segment.getClip().getTransform().getY(),
                                1.0f,
                                segment.getClip().getRotation(),
                                1,
                                1.0f,
                                (int) this.timelineOffset,
                                ((int) this.timelineOffset) + ((int) segment.getTargetTimeRange().getDuration()),
                                segment.getClip().getFlip().isHorizontal(),
                                segment.getClip().getFlip().isVertical()));
            }

            // The response carries only the segment id; the track indexes stay available on the
            // action through its getters.
            return new MoveStickerResponse(this.segmentId);
        }
        return null;
    }

    public final int getFromTrackIndex() {
        return this.fromTrackIndex;
    }

    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final int getToTrackIndex() {
        return this.toTrackIndex;
    }

    @Override
    public String toString() {
        return "MoveSticker(fromTrackIndex=" + this.fromTrackIndex + ", toTrackIndex=" + this.toTrackIndex + ", genId=" + this.segmentId + ", timelineOffset=" + this.timelineOffset + ", keepTrackCount=" + this.keepTrackCount + ")";
    }
}
