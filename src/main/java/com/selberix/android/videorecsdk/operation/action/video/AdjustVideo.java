/*
 * Retimes one video segment through the edit service and writes the resulting duration back to the
 * draft. execute finds the track, then the segment by id, requires the segment to have a reference
 * id, and builds a VEAdjustVideoParam from this action's start and duration, that reference id and
 * the timeline offset. A positive result from adjustVideo becomes both the track's and the
 * project's duration; any missing piece or a non-positive result yields null. Of the stored
 * values, execute reads only trackId, segmentId, start, duration, timelineOffset and clipSide.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustVideoParam;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustVideo extends VideoAction {

    private final long timelineOffset;

    private final String trackId;

    private final String segmentId;

    private final long start;

    private final long duration;

    private final float speed;

    private final int rotate;

    private final float scaleX;

    private final float scaleY;

    private final float offsetX;

    private final float offsetY;

    private final boolean mirror;

    private final boolean reverse;

    private final int clipSide;

    private final int adjustType;

    /**
     * Stores all fifteen values unchanged with no range checks, so a negative start or duration
     * reaches the param object as given.
     */
    public AdjustVideo(long timelineOffset, String trackId, String segmentId, long start, long duration, float speed, int rotate, float scaleX, float scaleY, float offsetX, float offsetY, boolean mirror, boolean reverse, int clipSide, int adjustType) {
        this.timelineOffset = timelineOffset;
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.start = start;
        this.duration = duration;
        this.speed = speed;
        this.rotate = rotate;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.mirror = mirror;
        this.reverse = reverse;
        this.clipSide = clipSide;
        this.adjustType = adjustType;
    }

    /**
     * Builds a new action entirely from its arguments; nothing is read from this instance.
     */
    public final AdjustVideo copy(long timelineOffset, String trackId, String segmentId, long start, long duration, float speed, int rotate, float scaleX, float scaleY, float offsetX, float offsetY, boolean mirror, boolean reverse, int clipSide, int adjustType) {
        return new AdjustVideo(timelineOffset, trackId, segmentId, start, duration, speed, rotate, scaleX, scaleY, offsetX, offsetY, mirror, reverse, clipSide, adjustType);
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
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

    public final long getDuration() {
        return this.duration;
    }

    public final float getSpeed() {
        return this.speed;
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

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final boolean getMirror() {
        return this.mirror;
    }

    public final boolean getReverse() {
        return this.reverse;
    }

    public final int getClipSide() {
        return this.clipSide;
    }

    public final int getAdjustType() {
        return this.adjustType;
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {

        Track track = actionService.getDraftService().getTrack(trackId);
        if (track == null) {
            return null;
        }

        Segment segment = null;
        // Linear search by id; the first match wins and no match leaves segment null.
        for (int i = 0; i < track.getSegments().size(); i++) {
            if (track.getSegments().get(i).getId().equals(segmentId)) {
                segment = track.getSegments().get(i);
                break;
            }
        }

        if (segment == null) {
            return null;
        }

        String referenceId = SegmentServiceImpl.getReferenceId(segment);
        // The reference id is carried into the param object for the edit service, so a segment
        // without one stops the action before the editor is touched.
        if (TextUtils.isEmpty(referenceId)) {
            return null;
        }

        // start and duration are cast to int, duration is passed twice, speed is fixed at 1.0 and
        // both flags false; e.g. start 2000, duration 5000 gives (0, 0, 2000, 5000, 1.0, 5000,
        // false, false, ref).
        VEAdjustVideoParam adjustVideoParam = new VEAdjustVideoParam(0, 0, (int) start, (int) duration, 1.0F, (int) duration, false, false, referenceId);
        adjustVideoParam.setTimelineOffset(timelineOffset);
        long adjustResult = actionService.getEditService().adjustVideo(track, adjustVideoParam);
        // Only a positive result counts as success; zero or negative returns null and leaves the
        // track and project durations as they were.
        if (adjustResult > 0) {
            TrackServiceImpl.setDuration(track, adjustResult);
            Project curProject = actionService.getDraftService().getCurProject();
            curProject.setDuration(adjustResult);
        } else {
            return null;
        }


        // Reports the requested duration rather than adjustResult, and passes null for all three
        // list fields.
        return new AdjustVideoResponse(trackId, segmentId, duration, clipSide, null, null, null);
    }

}
