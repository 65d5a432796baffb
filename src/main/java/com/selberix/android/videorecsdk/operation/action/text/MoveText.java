/*
 * Moves a text segment to a new timeline offset and track in the draft, then mirrors the new
 * position into the edit engine. execute applies the move through TrackHelper and adjustMajorInfo,
 * then reads the segment's engine track index, position and rotation. It refreshes the timeline,
 * adjusts the engine sticker found by reference id and finally refreshes the engine. Every
 * non-null result is a MoveTextResponse holding the segment id.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class MoveText extends TextAction {

    private final int fromTrackIndex;

    private final int toTrackIndex;

    private final String genId;

    private final long timelineOffset;

    private final int keepTrackCount;

    public MoveText(int fromTrackIndex, int toTrackIndex, String genId, long timelineOffset, int keepTrackCount) {
        this.fromTrackIndex = fromTrackIndex;
        this.toTrackIndex = toTrackIndex;
        this.genId = genId;
        this.timelineOffset = timelineOffset;
        this.keepTrackCount = keepTrackCount;
    }

    @Override
    public Object execute(ActionService actionService, boolean handOver, Function1<Response, Boolean> resultListener) {
        Segment segment = actionService.getDraftService().getSegment(this.genId);
        // An unknown id returns null and no change is made.
        if (segment == null) {
            return null;
        }
        TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), genId, timelineOffset, fromTrackIndex, toTrackIndex, keepTrackCount, "sticker");
        actionService.getDraftService().adjustMajorInfo(segment);
        String referenceId = SegmentServiceImpl.getReferenceId(segment);
        // TextUtils.isEmpty is true for a null or empty id. Such a segment has no engine sticker
        // to adjust, so the draft move is kept and the method returns before the timeline refresh
        // and the engine calls.
        if (TextUtils.isEmpty(referenceId)) {
            return new MoveTextResponse(genId);
        }
        VEService editService = actionService.getEditService();
        int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
        // Position and rotation are read after the draft has applied the move but before the
        // timeline refresh.
        float x = segment.getClip().getTransform().getX();
        float y = segment.getClip().getTransform().getY();
        float rotation = segment.getClip().getRotation();
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
        // The start is the offset and the end adds the target duration, so 500 plus 1200 gives 500
        // to 1700; both values are cast to int, and both flip flags are passed as false.
        editService.adjustInfoSticker(referenceId,
                new VEAdjustStickerParam(veTrackIndex,x,y,1.0f,rotation,1,1.0F,(int) this.timelineOffset,((int)timelineOffset+(int)segment.getTargetTimeRange().getDuration()), false, false));
        VEHelper.INSTANCE.refreshVE(actionService.getEditService());
        return new MoveTextResponse(genId);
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

    public final MoveText copy(int fromTrackIndex, int toTrackIndex, String genId, long timelineOffset, int keepTrackCount) {
        return new MoveText(fromTrackIndex, toTrackIndex, genId, timelineOffset, keepTrackCount);
    }

}
