/*
 * Sets the volume of one segment, either on the video track (chosen by index) or on an audio track
 * (chosen by segment id). It updates the draft segment first and then the edit engine. The engine
 * returns a track index that is written back to the segment, and the response names the track and
 * segment affected. A missing video track or audio segment makes execute return null instead of a
 * response.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustVolume extends AudioAction {

    /**
     * Type 0 selects the video path; any other value, not just 1, takes the segment-id path.
     */
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    private final String trackId;
    private final String segmentId;
    private final int type;
    private final float volume;
    /**
     * Position in the video track's segment list; only the video path reads it, and an
     * out-of-range value makes the list's get throw.
     */
    private final int index;

    public AdjustVolume(String trackId, String segmentId, int type, float volume, int index) {
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.type = type;
        this.volume = volume;
        this.index = index;
    }

    @Override
    public String toString() {
        return "AdjustVolume(trackId=" + trackId + ", genId=" + segmentId + ", type=" + type + ", volume=" + volume + ", index=" + index + ")";
    }

    @Override
    public Object execute(ActionService actionService, boolean initTrack, Function1<Response, Boolean> lambda) {
        String retTrackId;
        Segment segment;
        // On the video path, the returned track id comes from the draft's video track, not from
        // the trackId field.
        if (type == TYPE_VIDEO) {
            Track curTrack = actionService.getDraftService().getVideoTrack();
            if (curTrack == null) {
                return null;
            }
            retTrackId = curTrack.getId();
            segment = curTrack.getSegments().get(index);
        } else {
            // On the audio path, trackId is returned as given, without checking it against the
            // segment.
            retTrackId = this.trackId;
            segment = actionService.getDraftService().getSegment(this.segmentId);
            if (segment == null) {
                return null;
            }
        }
        if (this.volume != 0f) {
            // 如果设置的音量不是 0，说明后面有可能要取消静音（更新最后一次的非零音量，如果现在非零）
            segment.setLastNonZeroVolumn(this.volume);
        }
        segment.setVolumn(this.volume);
        // The engine is addressed by the segment index on the video path and by the segment's
        // stored engine track index otherwise, with the type mapped through toVEType.
        int newVeTrackIndex = actionService.getEditService().adjustVolume(
                type == TYPE_VIDEO ? index : SegmentServiceImpl.getVeTrackIndex(segment),
                toVEType(type),
                volume
        );
        // The returned engine track index is written back to the segment so later calls use the
        // current one.
        SegmentServiceImpl.updateVeTrackIndex(segment, newVeTrackIndex);

        return new AdjustVolumeResponse(retTrackId, segment.getId());
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord,
            Function1<Response, Boolean> lambda) {
        return super.redo(actionService, mergedHistoryRecord, lambda);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord,
            Function1<Response, Boolean> lambda) {
        return super.undo(actionService, mergedHistoryRecord, lambda);
    }

    public final int getIndex() {
        return index;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final String getTrackId() {
        return trackId;
    }

    public final int getType() {
        return type;
    }

    public final float getVolume() {
        return volume;
    }

    public final AdjustVolume copy(String trackId, String segmentId, int type, float volume, int index) {
        return new AdjustVolume(trackId, segmentId, type, volume, index);
    }


}
