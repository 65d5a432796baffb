/*
 * Moves a sticker segment to a new timeline offset, and possibly to another track, updating the
 * draft first and then the edit engine. execute asks TrackHelper to apply the move in the draft,
 * calls adjustMajorInfo on the segment and refreshes the timeline. It then pushes the segment's
 * transform, rotation, flip and new time span to the engine sticker, and returns the segment id in
 * a MoveStickerResponse.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class MoveSticker extends Action {

    private final int fromTrackIndex;

    private final int toTrackIndex;

    private final String genId;

    private final long timelineOffset;

    /**
     * Forwarded to TrackHelper.adjustSegmentMoved as the track count to keep.
     */
    private final int keepTrackCount;

    public MoveSticker(int fromTrackIndex, int toTrackIndex, String genId, long timelineOffset, int keepTrackCount) {
        this.fromTrackIndex = fromTrackIndex;
        this.toTrackIndex = toTrackIndex;
        this.genId = genId;
        this.timelineOffset = timelineOffset;
        this.keepTrackCount = keepTrackCount;
    }

    @Override
    public Object execute(ActionService actionService, boolean handOver, Function1<Response, Boolean> resultListener) {
        Segment segment = actionService.getDraftService().getSegment(this.genId);
        // An unknown id returns null before the draft or the engine is touched.
        if (segment == null) {
            return null;
        }
        TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), genId, timelineOffset, fromTrackIndex, toTrackIndex, keepTrackCount, "sticker");
        actionService.getDraftService().adjustMajorInfo(segment);
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
        // The engine sticker is adjusted only when the segment has a non-negative engine track
        // index; otherwise the draft move stands alone. The scale-like arguments are fixed at 1,
        // the start is the offset and the end adds the target duration, so an offset of 2000 with
        // a duration of 1500 gives 2000 to 3500. Both values are cast from long to int, which
        // wraps anything above Integer.MAX_VALUE.
        if (SegmentServiceImpl.getVeTrackIndex(segment) >= 0) {
            actionService.getEditService().adjustInfoSticker(SegmentServiceImpl.getReferenceId(segment), new VEAdjustStickerParam(SegmentServiceImpl.getVeTrackIndex(segment), segment.getClip().getTransform().getX(), segment.getClip().getTransform().getY(), (float) 1, segment.getClip().getRotation(), 1, (float) 1, (int) this.timelineOffset, ((int) this.timelineOffset) + ((int) segment.getTargetTimeRange().getDuration()), segment.getClip().getFlip().isHorizontal(), segment.getClip().getFlip().isVertical()));
        }
        return new MoveStickerResponse(this.genId);
    }

    public final int getFromTrackIndex() {
        return this.fromTrackIndex;
    }

    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }

    public final String getSegmentId() {
        return this.genId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final int getToTrackIndex() {
        return this.toTrackIndex;
    }

    public String toString() {
        return new StringBuilder("MoveSticker(fromTrackIndex=").append(this.fromTrackIndex).append(", toTrackIndex=").append(this.toTrackIndex).append(", genId=").append(this.genId).append(", timelineOffset=").append(this.timelineOffset).append(", keepTrackCount=").append(this.keepTrackCount).append(")").toString();
    }
}
