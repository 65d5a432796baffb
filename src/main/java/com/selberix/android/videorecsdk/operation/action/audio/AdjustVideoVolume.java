/*
 * Sets the volume of one segment on the draft's video track, found by segment id, in both the edit
 * engine and the draft. Playback is paused first. The segment's current volume is then recorded as
 * its last non-zero volume before the new value is applied. A missing track, segment list or
 * matching id leaves everything unchanged, and an empty response is still returned.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.concurrent.CopyOnWriteArrayList;

public class AdjustVideoVolume extends Action {
    private final String trackId;
    private final String segmentId;
    private final float volume;

    public AdjustVideoVolume(String trackId, String segmentId, float volume) {
        this.trackId = trackId;
        this.volume = volume;
        this.segmentId = segmentId;
    }

    @Override
    public String toString() {
        return "MuteOriginal(volume=" + volume + ")";
    }

    @Override
    public Object execute(ActionService actionService, boolean initTrack, Function1<Response, Boolean> lambda) {
        actionService.getEditService().pause();
        Track curTrack = actionService.getDraftService().getVideoTrack();
        if (curTrack != null) {
            CopyOnWriteArrayList<Segment> segments = curTrack.getSegments();
            if (segments != null) {
                // index counts every segment passed, so segmentIndex is the matched segment's
                // position in the video track; the engine call needs it alongside the reference
                // id.
                int index = 0;
                for (Segment segment : segments) {
                    int segmentIndex = index;
                    if (segment.getId().equals(segmentId)) {
                        // When the current volume is 0, the recorded fallback is 100, so a muted
                        // segment still ends up with a non-zero last volume.
                        if (segment.getVolume() != 0f) {
                            segment.setLastNonZeroVolumn(segment.getVolumn());
                        } else {
                            segment.setLastNonZeroVolumn(100f);
                        }
                        String veRefId = SegmentServiceImpl.getReferenceId(segment);
                        // The engine is updated before the draft value, and the loop stops at the
                        // first matching id.
                        actionService.getEditService().adjustVideoVolume(veRefId, segmentIndex, volume);
                        segment.setVolumn(volume);
                        break;
                    }
                    index++;
                }
            }
        }
        return new AdjustVideoVolumeResponse();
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
}
