/*
 * Moves an effect segment to a new timeline offset, possibly on another effect track, then brings
 * the edit engine in line. execute has TrackHelper.adjustSegmentMoved rearrange the draft's effect
 * tracks, lets the draft adjust the segment and refreshes the timeline. When the segment has an
 * engine reference id, it also updates that engine effect's time span. It returns a
 * MoveEffectResponse with the target track index, or null when the segment id is unknown.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class MoveEffect extends Action {
    /**
     * Index of the track the segment comes from. It is exposed as getFromTrackIndex and passed
     * with toTrackIndex to the track helper.
     */
    private final int trackIndex;
    private final int toTrackIndex;
    private final String segmentId;
    /**
     * The segment's new start on the timeline; it is cast to int for the engine.
     */
    private final long timelineOffset;
    private final int keepTrackCount;

    public MoveEffect(int trackIndex, int toTrackIndex, String segmentId, long timelineOffset, int keepTrackCount) {
        this.trackIndex = trackIndex;
        this.toTrackIndex = toTrackIndex;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.keepTrackCount = keepTrackCount;
    }


    public final int getFromTrackIndex() {
        return this.trackIndex;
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
        StringBuilder sb = new StringBuilder();
        sb.append("MoveEffect(fromTrackIndex=");
        sb.append(this.trackIndex);
        sb.append(", toTrackIndex=");
        sb.append(this.toTrackIndex);
        sb.append(", genId=");
        sb.append(this.segmentId);
        sb.append(", timelineOffset=");
        sb.append(this.timelineOffset);
        sb.append(", keepTrackCount=");
        sb.append(this.keepTrackCount);
        sb.append(")");
        return sb.toString();
    }


    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), this.segmentId, this.timelineOffset, this.trackIndex, this.toTrackIndex, this.keepTrackCount, "effect");
            // Called after the track helper has moved the segment and before the timeline refresh.
            actionService.getDraftService().adjustMajorInfo(segment);
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
            String referenceId = SegmentServiceImpl.getReferenceId(segment);
            // An empty or null reference id means no engine effect is linked, so only the draft
            // and the timeline are updated.
            if (!TextUtils.isEmpty(referenceId)) {
                // The end is offset plus the segment's duration. Example: offset 4000 and duration
                // 1500 give a span of 4000 to 5500. Each value is cast to int separately.
                actionService.getEditService().updateEffectTime(SegmentServiceImpl.getVeTrackIndex(segment),
                        referenceId, (int) this.timelineOffset, (int) this.timelineOffset + (int) (segment.getTargetTimeRange().getDuration()));
            }
            // Reports toTrackIndex as requested, not an index read back from the draft.
            return new MoveEffectResponse(this.segmentId, this.toTrackIndex);
        }
        return null;
    }

    /**
     * Defers to the base Action behaviour, as undo does.
     */
    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.redo(actionService, mergedHistoryRecord, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.undo(actionService, mergedHistoryRecord, response);
    }

}
