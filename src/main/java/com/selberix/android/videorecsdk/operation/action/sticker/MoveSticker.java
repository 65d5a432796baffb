/*
 * Moves a sticker segment to another track and timeline offset and brings the engine sticker in
 * line. execute passes the move to TrackHelper with the "sticker" track kind, updates the draft's
 * derived information and refreshes the engine timeline. Then, if the segment has a non-empty
 * reference id, it sends the clip's position, rotation, flip and new time window to the engine. It
 * returns a MoveStickerResponse with the segment id, or null when no segment has that id.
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

public class MoveSticker extends Action {
    /**
     * Track index the segment leaves and track index it enters, both given unchanged to
     * TrackHelper.adjustSegmentMoved.
     */
    private final int fromTrackIndex;
    /**
     * Forwarded unchanged to TrackHelper.adjustSegmentMoved.
     */
    private final int keepTrackCount;
    private final String segmentId;
    /**
     * Timeline position the segment is moved to; it is also where the engine window starts.
     */
    private final long timelineOffset;
    private final int toTrackIndex;

    public MoveSticker(int fromTrackIndex, int toTrackIndex, String segmentId, long timelineOffset, int keepTrackCount) {
        this.fromTrackIndex = fromTrackIndex;
        this.toTrackIndex = toTrackIndex;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.keepTrackCount = keepTrackCount;
    }

    public final MoveSticker copy(int fromTrackIndex, int toTrackIndex, String genId, long timelineOffset, int keepTrackCount) {
        return new MoveSticker(fromTrackIndex, toTrackIndex, genId, timelineOffset, keepTrackCount);
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // The draft is changed before the engine calls, so the values read from the segment
            // below are read after the move.
            TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), this.segmentId, this.timelineOffset, this.fromTrackIndex, this.toTrackIndex, this.keepTrackCount, "sticker");
            actionService.getDraftService().adjustMajorInfo(segment);
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);

            String referenceId = SegmentServiceImpl.getReferenceId(segment);
            // Without a reference id there is no engine sticker to adjust, and the move still
            // succeeds.
            if (!TextUtils.isEmpty(referenceId)) {
                VEService editService = actionService.getEditService();

                // The end is offset plus the segment's target duration, each narrowed to int;
                // offset 1000 with duration 3000 gives 1000–4000, and scale arguments are fixed at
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

            // Only the segment id is reported back.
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
