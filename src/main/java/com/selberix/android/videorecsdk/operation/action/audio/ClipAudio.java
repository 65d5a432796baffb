/*
 * Action that trims an audio segment to a new source start, timeline start and length. It updates
 * the engine track first and then the draft's time ranges. The new source length is the old one
 * minus the removed timeline length times the segment's speed. The playback position is saved
 * before the edit and restored afterwards through a timeline refresh and a seek.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

/**
 * 剪辑音频
 *
 * @param trackId 音轨id
 * @param segmentId 音频id
 * @param start 音频片段在素材中的起始时间
 * @param timelineOffset 音频在全局时间轴上的起始时间
 * @param duration 音频时长
 */
public class ClipAudio extends AudioAction {

    private final String trackId;

    private final String segmentId;

    private final long start;

    private final long timelineOffset;

    private final long duration;

    public ClipAudio(String trackId, String segmentId, long start, long timelineOffset, long duration) {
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
    public Object execute(ActionService actionService, boolean checkRule, Function1<Response, Boolean> response) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        ClipAudioResponse res = null;
        if (segment != null) {

            int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            // Read before the engine update so the position can be restored after the timeline is
            // rebuilt.
            long currentTime = actionService.getEditService().getCurrentPosition();

            // Worked example: old timeline length 4000, new 3000, speed 2, source length 8000.
            // Removed is 1000, removed source is 2000, and the new source length is 6000.
            float removedDuration = segment.getTargetTimeRange().getDuration() - this.duration;
            float speed = segment.getSpeed();
            float sourceDuration = (float) segment.getSourceTimeRange().getDuration();
            float removedSourceDuration = removedDuration * speed;

            // Float keeps whole numbers exact only up to 16777216, and the int casts below drop
            // any fraction.
            float newSourceDuration = sourceDuration - removedSourceDuration;
            boolean toneModify = segment.isToneModify();
            VEService editService = actionService.getEditService();
            int startTime = (int) this.start;
            int targetStartTime = (int) this.timelineOffset;
            int sourceDurationInt = (int) newSourceDuration;
            int targetDuration = (int) this.duration;
            float volume = segment.getVolume();
            // Tone is kept when isToneModify is false. The engine returns a track index that may
            // differ from the old one, and it is stored on the segment before anything else reads
            // that index.
            int newVeTrackIndex = editService.updateAudioTrack(veTrackIndex, startTime, targetStartTime, sourceDurationInt, targetDuration, !toneModify, 0, 0, volume, "");
            SegmentServiceImpl.setVeTrackIndex(segment, newVeTrackIndex);
            // The source start is taken as given rather than derived from the removed length, so
            // the caller must pass a start and timeline offset that match the trim.
            segment.getSourceTimeRange().setStart(this.start);
            segment.getSourceTimeRange().setDuration((long) newSourceDuration);
            segment.getTargetTimeRange().setStart(this.timelineOffset);
            segment.getTargetTimeRange().setDuration(this.duration);
            // The refresh and the seek both use the saved position, so the playhead stays where it
            // was before the clip.
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), currentTime);
            actionService.getEditService().seekDone((int) currentTime, true, null);
            res = new ClipAudioResponse(this.trackId, this.segmentId);
        }

        // Null when the segment id is not found; nothing is changed in that case.
        return res;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> response) {
        return super.redo(actionService, record, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> response) {
        return super.undo(actionService, record, response);
    }

    @Override
    public String toString() {
        return "ClipAudio(trackId=" + this.trackId + ", genId=" + this.segmentId + ", start=" + this.start + ", timelineOffset=" + this.timelineOffset + ", duration=" + this.duration + ")";
    }
}
