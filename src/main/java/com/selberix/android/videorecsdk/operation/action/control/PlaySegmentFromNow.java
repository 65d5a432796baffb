/*
 * Plays an audio or video segment. It resumes from the current position when that position lies
 * inside the segment; otherwise it first seeks to the segment start. Playback is always paused
 * first, so any other segment type or an unknown id leaves it paused. The response callback is
 * never called, and execute returns null.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

public class PlaySegmentFromNow extends Action {
    private final String segmentId;

    public PlaySegmentFromNow(String segmentId) {
        this.segmentId = segmentId;
    }

    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        actionService.getEditService().pause();
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null && (Intrinsics.areEqual(SegmentServiceImpl.getType(segment), "audio") || Intrinsics.areEqual(SegmentServiceImpl.getType(segment), "video"))) {
            Segment.TimeRange timeRange = segment.getTargetTimeRange();
            long pos = actionService.getEditService().getCurrentPosition();
            long end = timeRange.getEnd();
            // The 100 margin is in the edit service's position units: with start 0 and end 5000,
            // pos 4950 fails 4950 + 100 < 5000, so playback jumps back to the start instead of
            // playing the last sliver.
            if ((pos >= timeRange.getStart()) && (pos + 100 < end)) {
                actionService.getEditService().play();
            } else {
                // play is started only inside the seek-done callback, so playback begins once the
                // seek completes; the long start is cast to int for the call.
                actionService.getEditService().seekDone((int) (timeRange.getStart()), false, new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer integer) {
                        actionService.getEditService().play();
                        return Unit.INSTANCE;
                    }
                });
            }
        }
        return null;
    }
}
