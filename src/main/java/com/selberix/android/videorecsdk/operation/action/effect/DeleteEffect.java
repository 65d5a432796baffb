/*
 * Removes an effect segment from both the edit engine and the draft, then drops unused effect
 * tracks and refreshes the timeline. execute finds the segment by id and deletes its engine effect
 * through the segment's reference id. It records the segment's position in the track named by
 * trackId, then removes the segment from the track the segment itself names. It returns that
 * position in a DeleteEffectResponse, and returns null without changing anything when the segment
 * id is unknown.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeleteEffect extends Action {
    private final String trackId;
    private final String segmengId;
    /**
     * Passed to TrackHelper.removeUnusedTracks for the effect type; how it is used is decided
     * there.
     */
    private final int keepTrackCount;

    public DeleteEffect(String trackId, String segmentId, int keepTrackCount) {
        this.trackId = trackId;
        this.segmengId = segmentId;
        this.keepTrackCount = keepTrackCount;
    }


    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }


    public final String getSegmentId() {
        return this.segmengId;
    }


    public final String getTrackId() {
        return this.trackId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeleteEffect(trackId=");
        sb.append(this.trackId);
        sb.append(", genId=");
        sb.append(this.segmengId);
        sb.append(", keepTrackCount=");
        sb.append(this.keepTrackCount);
        sb.append(")");
        return sb.toString();
    }


    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
        Segment segment = actionService.getDraftService().getSegment(this.segmengId);
        if (segment == null) {
            return null;
        }
        // The engine effect is deleted first, while the segment is still in the draft and its
        // reference id can be read.
        actionService.getEditService().deleteEffect(new String[]{SegmentServiceImpl.getReferenceId(segment)});
        Track track = actionService.getDraftService().getTrack(this.trackId);
        // Stays -1 when trackId names no track.
        int i = -1;
        CopyOnWriteArrayList<Segment> segments = track == null?null:track.getSegments();
        if (segments != null) {
            int position = 0;
            // A linear scan that counts positions. Reaching the end without a match sets position
            // to -1.
            Iterator it = segments.iterator();
            while (true) {
                if (!it.hasNext()) {
                    position = -1;
                    break;
                } else if (Intrinsics.areEqual(((Segment) it.next()).getId(), this.segmengId)) {
                    break;
                } else {
                    position++;
                }
            }
            Integer foundIndex = Integer.valueOf(position);
            if (foundIndex != null) {
                i = foundIndex.intValue();
            }
        }
        // Removal uses the track id stored on the segment, not the trackId field. The reported
        // index comes from trackId's track, so the two agree only when they name the same track.
        actionService.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(segment), this.segmengId);
        // Runs after the removal, so a track this delete has just emptied can be dropped.
        TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), this.keepTrackCount, "effect");
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
        // The index is the segment's position before it was removed.
        return new DeleteEffectResponse(this.trackId, this.segmengId, i);
    }

    /**
     * Defers to the base Action behaviour, as undo does.
     */
    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.redo(actionService, mergedHistoryRecord, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.undo(actionService, mergedHistoryRecord, response);
    }

}
