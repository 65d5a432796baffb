/*
 * Applies a rotation to one segment of the draft's video track, both in the edit service and in
 * the draft. execute picks the segment by segmentId when that is non-empty, or otherwise by the
 * index findVideoIndex gives for timelineOffset. It then sends clip parameters to the edit
 * service, rebuilds the draft segment's Clip with the new rotation, concatenates the track,
 * refreshes the timeline and seeks back to the playhead position it saved first. Of the stored
 * values, execute reads only segmentId, timelineOffset and rotate.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Clip;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.eidtor.api.VEClipVideoParams;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

public class ClipVideo extends VideoAction {


    /**
     * Stores every value as given; rotate, the scales and the transition offsets are not
     * range-checked.
     */
    public ClipVideo(String trackId, String segmentId, long timelineOffset, int rotate,
                     float scaleX, float scaleY, boolean mirror, int transitionX, int transitionY) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.mirror = mirror;
        this.transitionX = transitionX;
        this.transitionY = transitionY;
    }

    public final ClipVideo copy(String trackId, String segmentId, long timelineOffset, int rotate,
                                float scaleX, float scaleY, boolean mirror, int transitionX, int transitionY) {
        return new ClipVideo(trackId, segmentId, timelineOffset, rotate, scaleX, scaleY, mirror, transitionX, transitionY);
    }

    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        Log.i("VideoOperation", "applyClipVideoAction");

        // Stays null when there is no video track or no segment matches, so callers get null in
        // those cases.
        Response response = null;
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (null != videoTrack) {
            int index = -1;
            // Lookup by id takes priority, and timelineOffset is used only when segmentId is null
            // or empty. If the id matches no segment, index stays -1 and nothing is changed.
            if (!TextUtils.isEmpty(segmentId)) {
                int position = 0;
                for (Segment seg : videoTrack.getSegments()) {
                    // Intrinsics.areEqual is a null-safe equals, so a segment with a null id never
                    // matches a non-empty segmentId.
                    if (Intrinsics.areEqual(segmentId, seg.getId())) {
                        index = position;
                        break;
                    }
                    position++;
                }
            } else {
                index = findVideoIndex(videoTrack, timelineOffset);
            }
            // Covers both lookups: any index below 0, or at or past the segment count, leaves the
            // response null.
            if (index >= 0 && index <= videoTrack.getSegments().size() - 1) {
                Segment segment = videoTrack.getSegments().get(index);

                // Saved before the edit so that the playhead can be restored after the timeline is
                // rebuilt.
                long currentPosition = actionService.getEditService().getCurrentPosition();
                // The scale x and the transform come from the segment's existing clip, so only the
                // rotation differs from what the segment already has.
                actionService.getEditService().clipVideo(
                        new VEClipVideoParams(
                                index,
                                segment.getClip().getScale().getX(), rotate,
                                segment.getClip().getTransform().getX(),
                                segment.getClip().getTransform().getY()
                        )
                );

                // The draft is looked up again by id; if it no longer holds the segment, the edit
                // service has been changed but the draft has not.
                Segment segmentToUpdate = actionService.getDraftService().getSegment(segment.getId());
                if (segmentToUpdate != null) {
                    // The new Clip reuses the old scale and transform objects, takes rotate, and
                    // gets null as its fourth argument.
                    segmentToUpdate.setClip(
                            new Clip(
                                    segment.getClip().getScale(),
                                    rotate,
                                    segment.getClip().getTransform(),
                                    null
                            )
                    );
                }

                actionService.getDraftService().concatenateVideoTrack(false, null);

                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), (Long) null);
                // The long position is cast to int, so a value above Integer.MAX_VALUE would wrap.
                actionService.getEditService().seekDone((int) currentPosition, true, null);

                response = new ClipVideoResponse(videoTrack.getId(), segment.getId());
            }
        }
        return response;
    }


    private final String trackId;
    private final String segmentId;
    private final long timelineOffset;
    private final int rotate;
    private final float scaleX;
    private final float scaleY;
    private final boolean mirror;
    private final int transitionX;
    private final int transitionY;

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final int getRotate() {
        return this.rotate;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final boolean getMirror() {
        return this.mirror;
    }

    public final int getTransitionX() {
        return this.transitionX;
    }

    public final int getTransitionY() {
        return this.transitionY;
    }

    public ClipVideo() {
        this((String) null, (String) null, 0L, 0, 0.0F, 0.0F, false, 0, 0);
    }


}
