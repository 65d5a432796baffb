/*
 * Restarts playback from the beginning of an audio or video segment: it pauses the edit service,
 * seeks the editor view to the segment's target start, then plays. Unlike PlaySegmentFromNow, it
 * ignores the current position and does not wait for a seek callback before calling play. Any
 * other segment type, or an unknown id, leaves playback paused.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

public class PlaySpecificSegment extends Action {
    private final String segmentId;

    public PlaySpecificSegment(String segmentId) {
        this.segmentId = segmentId;
    }

    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        actionService.getEditService().pause();
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null && (Intrinsics.areEqual(SegmentServiceImpl.getType(segment), "audio") || Intrinsics.areEqual(SegmentServiceImpl.getType(segment), "video"))) {
            Segment.TimeRange timeRange = segment.getTargetTimeRange();
            actionService.getEditorViewService().seekVideo(timeRange.getStart());
            actionService.getEditService().play();
        }
        return null;
    }
}
