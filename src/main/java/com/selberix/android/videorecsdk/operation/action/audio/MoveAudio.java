/*
 * Moves an audio segment to a new timeline offset and possibly to another track. execute first has
 * the edit engine update the segment's engine audio track at the new offset and stores the engine
 * index it returns. Next, TrackHelper moves the segment in the draft from fromTrackIndex to
 * toTrackIndex. Last, the timeline is refreshed at the playback position read before any change.
 * undo and redo defer to AudioAction.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class MoveAudio extends AudioAction {
    private final int fromTrackIndex;
    private final int toTrackIndex;
    private final String segmentId;
    private final long offsetInTimeline;
    private final int keepTrackCount;

    public MoveAudio(int fromTrackIndex, int toTrackIndex, String segmentId, long offsetInTimeline, int keepTrackCount) {
        this.fromTrackIndex = fromTrackIndex;
        this.toTrackIndex = toTrackIndex;
        this.segmentId = segmentId;
        this.offsetInTimeline = offsetInTimeline;
        this.keepTrackCount = keepTrackCount;
    }

    public final int getFromTrackIndex() {
        return fromTrackIndex;
    }

    public final int getKeepTrackCount() {
        return keepTrackCount;
    }

    public final long getOffsetInTimeline() {
        return offsetInTimeline;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final int getToTrackIndex() {
        return toTrackIndex;
    }

    @Override
    public String toString() {
        return "MoveAudio(fromTrackIndex=" + fromTrackIndex + ", toTrackIndex=" + toTrackIndex + ", segmentId="
                + segmentId + ", offsetInTimeline=" + offsetInTimeline + ", keepTrackCount=" + keepTrackCount + ")";
    }

    @Override
    public Object execute(ActionService actionService, boolean isUndo, Function1<Response, Boolean> callback) {
        // Read before any edit so that refreshTimeline can return playback to the same place.
        long pos = actionService.getEditService().getCurrentPosition();
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null) {
            // A negative engine index skips the engine update, but the draft move below still
            // runs.
            if (SegmentServiceImpl.getVeTrackIndex(segment) >= 0) {
                long sourceStart = segment.getSourceTimeRange().getStart();
                // Durations, the source start and the offset are narrowed to int because
                // updateAudioTrack takes int arguments.
                int sourceDuration = (int) segment.getSourceTimeRange().getDuration();
                int targetDuration = (int) segment.getTargetTimeRange().getDuration();
                // A zero source or target duration returns null before the draft is changed, so
                // nothing moves.
                if (sourceDuration != 0 && targetDuration != 0) {
                    // The returned index is written back to the segment, because later actions
                    // such as DeleteAudio find the engine track through it.
                    int updateVeTrackIndex = actionService.getEditService().updateAudioTrack(SegmentServiceImpl.getVeTrackIndex(segment), (int) sourceStart, (int) offsetInTimeline, sourceDuration, targetDuration, !segment.isToneModify(), 0, 0, segment.getVolume(), "");
                    SegmentServiceImpl.setVeTrackIndex(segment, updateVeTrackIndex);
                } else {
                    return null;
                }
            }
            if (segment != null) {
                // The draft move uses the same offsetInTimeline given to the engine above, so the
                // engine and the draft agree on the segment's position.
                TrackHelper.INSTANCE.adjustSegmentMoved(actionService.getDraftService(), segmentId, offsetInTimeline, fromTrackIndex, toTrackIndex, keepTrackCount, "audio");
                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), pos);
                // The response carries only the segment id.
                return new MoveAudioResponse(segmentId);
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    public Object undo(ActionService actionService,
                       Record.MergedHistoryRecord record,
                       Function1<Response, Boolean> callback) {
        return super.undo(actionService, record, callback);
    }

    @Override
    public Object redo(ActionService actionService,
                       Record.MergedHistoryRecord record,
                       Function1<Response, Boolean> callback) {
        return super.redo(actionService, record, callback);
    }
}
