/*
 * Moves and trims an effect that is already placed. execute finds the draft segment by id and
 * pushes the new time span to the edit service, using the VE track index and reference id that
 * AddEffect stored on the segment. It then rewrites the segment's source and target ranges,
 * adjusts the segment and refreshes the timeline.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class ClipEffect extends Action {
    private final String trackId;
    private final String segmentId;
    /**
     * Start within the effect source, while timelineOffset and duration give the new timeline
     * position and length in ms.
     */
    private final long start;
    private final long timelineOffset;
    private final long duration;

    public ClipEffect(String trackId, String segmentId, long start, long timelineOffset, long duration) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.start = start;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getStart() {
        return this.start;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    @Override
    public String toString() {
        return "ClipEffect(trackId=" + this.trackId + ", genId=" + this.segmentId + ", start=" + this.start + ", timelineOffset=" + this.timelineOffset + ", duration=" + this.duration + ")";
    }

    @Override
    public Object execute(ActionService service, boolean isEdit, Function1<Response, Boolean> callback) {
        // An unknown id changes nothing and makes execute return null.
        Segment segment = service.getDraftService().getSegment(segmentId);
        Response clipEffectResponse = null;
        if (segment != null) {
            int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            String effectIndexId = SegmentServiceImpl.getReferenceId(segment);
            String veEffectId = SegmentServiceImpl.getVeEffectId(segment);
            if (!TextUtils.isEmpty(veEffectId)) {
                Long.parseLong(veEffectId);
            }
            // The end is offset plus duration, each cast to int; offset 2000 and duration 1500
            // give 2000..3500. The same duration is then used for both the source and target
            // ranges.
            service.getEditService().updateEffectTime(veTrackIndex, effectIndexId, (int) this.timelineOffset, (int) this.timelineOffset + (int) this.duration);
            segment.getSourceTimeRange().setStart(this.start);
            segment.getSourceTimeRange().setDuration(this.duration);
            segment.getTargetTimeRange().setStart(this.timelineOffset);
            segment.getTargetTimeRange().setDuration(this.duration);
            service.getDraftService().adjustMajorInfo(segment);
            // The timeline is refreshed only after the draft ranges are updated, so it shows the
            // new span.
            VEHelper.INSTANCE.refreshTimeline(service.getDraftService(), service.getEditService(), null);
            clipEffectResponse = new ClipEffectResponse(this.trackId, this.segmentId);
        }
        return clipEffectResponse;
    }
}
