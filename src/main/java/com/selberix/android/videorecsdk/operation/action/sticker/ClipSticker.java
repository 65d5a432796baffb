/*
 * Trims a sticker segment in the draft and carries the new timing over to the editing engine.
 * execute looks the segment up by id and rewrites its source and target time ranges from the
 * stored start, offset and duration. It then pushes the clip's position, rotation, flip and new
 * timeline window to the engine sticker named by the segment's reference id. Finally it updates
 * draft bookkeeping through adjustMajorInfo and refreshes the engine. A missing segment makes
 * execute return null and change nothing.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class ClipSticker extends Action {
    /**
     * One length is written to both the source range and the target range, so the trimmed piece
     * plays at the same length it covers on the timeline.
     */
    private final long duration;
    private final String segmentId;
    /**
     * Start position inside the sticker's source material.
     */
    private final long start;
    /**
     * Where the segment begins on the timeline; it is also the start of the engine's time window.
     */
    private final long timelineOffset;
    private final String trackId;

    public ClipSticker(String trackId, String segmentId, long start, long timelineOffset, long duration) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.start = start;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
    }

    public final ClipSticker copy(String trackId, String segmentId, long start, long timelineOffset, long duration) {
        return new ClipSticker(trackId, segmentId, start, timelineOffset, duration);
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
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // Both ranges get the same duration: start 500, offset 2000 and duration 1000 give
            // source 500–1500 and target 2000–3000.
            segment.getSourceTimeRange().setStart(this.start);
            segment.getSourceTimeRange().setDuration(this.duration);
            segment.getTargetTimeRange().setStart(this.timelineOffset);
            segment.getTargetTimeRange().setDuration(this.duration);
            VEService editService = actionService.getEditService();

            // The engine window runs from offset to offset plus duration, each cast to int before
            // adding, so the numbers above give 2000 to 3000; the scale arguments are fixed at 1
            // whatever the clip holds.
            editService.adjustInfoSticker(SegmentServiceImpl.getReferenceId(segment),
                    new VEAdjustStickerParam(SegmentServiceImpl.getVeTrackIndex(segment),
                            segment.getClip().getTransform().getX(),
                            segment.getClip().getTransform().getY(),
                            1.0f,
                            segment.getClip().getRotation(),
                            1,
                            1.0f,
                            (int) this.timelineOffset,
                            ((int) this.timelineOffset) + ((int) this.duration),
                            segment.getClip().getFlip().isHorizontal(),
                            segment.getClip().getFlip().isVertical()));

            // Runs after the time ranges change so the draft's derived information matches the new
            // timing before the engine refresh.
            actionService.getDraftService().adjustMajorInfo(segment);

            VEHelper.INSTANCE.refreshVE(actionService.getEditService());
            // The ids come from the constructor arguments, not from the segment that was found.
            return new ClipStickerResponse(this.trackId, this.segmentId);
        }
        return null;
    }
}
