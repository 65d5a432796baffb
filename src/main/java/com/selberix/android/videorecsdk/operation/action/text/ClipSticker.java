/*
 * Trims or moves a sticker segment. execute writes the new source start, timeline offset and
 * duration into the draft segment and refreshes the timeline. It then sends the segment's
 * position, rotation, flips and new time window to the editing engine through adjustInfoSticker.
 * Finally it updates the draft's major info and refreshes the engine, returning a
 * ClipStickerResponse with the ids it was given. When the segment id is not found it returns null
 * and changes nothing.
 */
package com.selberix.android.videorecsdk.operation.action.text;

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
    private final String trackId;
    private final String segmentId;
    private final long start;
    private final long timelineOffset;
    private final long duration;

    public ClipSticker(String trackId, String segmentId, long start, long timelineOffset, long duration) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.start = start;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
    }

    public final String getTrackId() {
        return this.trackId;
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

    public final long getDuration() {
        return this.duration;
    }

    @Override
    public Object execute(ActionService service, boolean willRedo, Function1<Response, Boolean> completeListener) {
        Segment segment = service.getDraftService().getSegment(segmentId);
        if (segment != null) {
            // Source and target ranges get the same duration, so playback speed is unchanged; only
            // the start in the source and the position on the timeline differ.
            segment.getSourceTimeRange().setStart(start);
            segment.getSourceTimeRange().setDuration(duration);
            segment.getTargetTimeRange().setStart(timelineOffset);
            segment.getTargetTimeRange().setDuration(duration);
            // The timeline is refreshed before the sticker is adjusted, so the engine already has
            // the new segment ranges when the sticker's window is set.
            VEHelper.INSTANCE.refreshTimeline(service.getDraftService(), service.getEditService(), null);
            VEService editService = service.getEditService();
            int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            float x = segment.getClip().getTransform().getX();
            float y = segment.getClip().getTransform().getY();
            float rotation = segment.getClip().getRotation();
            int scale = 1;
            // The window is passed as ints: with timelineOffset 2000 and duration 3000 the sticker
            // runs from 2000 to 5000. Each long is cast before the addition, so values past
            // Integer.MAX_VALUE wrap. The two 1.0f slots and the scale of 1 are fixed, not read
            // from the segment.
            editService.adjustInfoSticker(SegmentServiceImpl.getReferenceId(segment), new VEAdjustStickerParam(veTrackIndex,
                    x, y, 1.0f, rotation, scale, 1.0f, (int) this.timelineOffset, (int) this.timelineOffset + (int) this.duration,
                    segment.getClip().getFlip().isHorizontal(),
                    segment.getClip().getFlip().isVertical()));

            service.getDraftService().adjustMajorInfo(segment);
            VEHelper.INSTANCE.refreshVE(service.getEditService());
            return new ClipStickerResponse(trackId, segmentId);
        }
        return null;
    }

    @Override
    public String toString() {
        // The segment id is printed under the label genId.
        return "ClipSticker(trackId=" + trackId + ", genId=" + segmentId + ", start=" + start + ", timelineOffset=" + timelineOffset + ", duration=" + duration + ")";
    }
}
