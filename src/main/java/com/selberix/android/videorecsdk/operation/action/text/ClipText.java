/*
 * Trims or moves a text segment in the same way ClipSticker handles stickers. The segment's source
 * and target ranges are rewritten and the draft's major info is updated. The engine's info sticker
 * then gets the new time window, and the engine is refreshed. Unlike ClipSticker, it does not
 * refresh the timeline, and it always sends both flip flags as false. A missing segment yields
 * null and no change.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class ClipText extends TextAction {
    private final String trackId;
    private final String segmentId;
    private final long start;
    private final long timlineOffset;
    private final long duration;

    public ClipText(String trackId, String segmentId, long start, long timlineOffset, long duration) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.start = start;
        this.timlineOffset = timlineOffset;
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
        return this.timlineOffset;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final ClipText copy(String trackId, String segmentId, long start, long timlineOffset, long duration) {
        return new ClipText(trackId, segmentId, start, timlineOffset, duration);
    }

    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> completeListener) {
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null) {
            segment.getSourceTimeRange().setStart(start);
            segment.getSourceTimeRange().setDuration(duration);
            // Target start is the timeline position; source and target share one duration, so
            // playback speed stays the same.
            segment.getTargetTimeRange().setStart(timlineOffset);
            segment.getTargetTimeRange().setDuration(duration);

            // Major info is adjusted here, before the engine call; ClipSticker does it after.
            actionService.getDraftService().adjustMajorInfo(segment);
            VEService editService = actionService.getEditService();
            int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            float x = segment.getClip().getTransform().getX();
            float y = segment.getClip().getTransform().getY();
            float rotation = segment.getClip().getRotation();
            String referenceId = SegmentServiceImpl.getReferenceId(segment);
            // The end is timlineOffset plus duration, each cast to int first, so 1500 and 2500
            // give a window of 1500 to 4000.
            editService.adjustInfoSticker(referenceId, new VEAdjustStickerParam(
                    veTrackIndex, x, y, 1.0f, rotation, 1, 1.0f,
                    (int) timlineOffset, (int) this.timlineOffset + (int) this.duration, false, false));

            VEHelper.INSTANCE.refreshVE(actionService.getEditService());
            return new ClipTextResponse(trackId, segmentId);
        }
        return null;
    }
}
