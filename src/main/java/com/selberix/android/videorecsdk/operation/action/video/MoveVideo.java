/*
 * Moves one video segment to a new position in the draft's video track, then pushes the reordered
 * track to the editor. execute finds the segment's current index and checks both that index and
 * targetPosition against the number of segments that are not tail_leader. If both fit, it removes
 * the segment, re-adds it at targetPosition, concatenates the track while adjusting sub-segments,
 * then applies the tracks and refreshes the timeline. A MoveVideoResponse with the track duration
 * and the sticker conflicts is returned whenever the segment exists, even when no move took place.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频片段位置交换
 */
public class MoveVideo extends VideoAction {

    public MoveVideo(String trackId, String segmentId, int targetPosition) {
        super();
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.targetPosition = targetPosition;
    }

    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        boolean canMove = false;
        Response response = null;
        // When no segment exists for segmentId, nothing happens and execute returns null.
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null) {
            Track videoTrack = actionService.getDraftService().getVideoTrack();
            // This is the index in the full segment list, tail_leader included. It stays -1 if the
            // track or list is missing or no id matches.
            int originIndex = -1;
            if (videoTrack != null) {
                CopyOnWriteArrayList<Segment> segments = videoTrack.getSegments();
                if (segments != null) {
                    Iterator<Segment> iterator = segments.iterator();

                    int index = 0;
                    while (iterator.hasNext()) {
                        Segment item = iterator.next();
                        if (Intrinsics.areEqual(item.getId(), this.segmentId)) {
                            originIndex = index;
                            break;
                        }
                        ++index;
                    }
                }
            }

            // positions of all segments except the tail leader
            List<Integer> indexList = new ArrayList<>();
            Track currentTrack = actionService.getDraftService().getVideoTrack();
            List<Segment> movableSegments = null;
            if (currentTrack != null) {
                CopyOnWriteArrayList<Segment> segList = currentTrack.getSegments();
                if (segList != null) {
                    Collection<Segment> filtered = new ArrayList<>();
                    for (Segment element : segList) {
                        String type = SegmentServiceImpl.getMetaType(element);
                        // Segments whose meta type is tail_leader are left out of the count that
                        // bounds both indices.
                        if (!Intrinsics.areEqual(type, "tail_leader")) {
                            filtered.add(element);
                        }
                    }
                    movableSegments = (List<Segment>) filtered;
                }
            }
            int movableCount;
            if (movableSegments != null) {
                movableCount = movableSegments.size();
            } else {
                movableCount = 0;
            }

            for (int index = 0; index < movableCount; index++) {
                indexList.add(Integer.valueOf(index));
            }
            // Example: four segments with the last one tail_leader give three movable slots, so
            // originIndex and targetPosition must each be 0 to 2. Moving the tail_leader itself,
            // or moving a segment to index 3, is refused.
            canMove = 0 <= originIndex && originIndex <= indexList.size() - 1
                    && 0 <= targetPosition && targetPosition <= indexList.size() - 1;

            if (canMove) {
                Integer originSegIndex = indexList.remove(originIndex);
                int indexRef = originSegIndex.intValue();
                indexList.add(targetPosition, Integer.valueOf(indexRef));
                // The segment is removed before it is added, so targetPosition indexes the list
                // without the moved segment. For example, moving index 0 to 2 in A,B,C gives
                // B,C,A.
                actionService.getDraftService().removeSegment(trackId, segmentId);
                actionService.getDraftService().addSegment(trackId, targetPosition, segment);
                // The callback runs adjustSubSegments with the track id and offset it receives,
                // and returns null.
                actionService.getDraftService().concatenateVideoTrack(true, new Function2<String, Long, String>() {
                    @Override
                    public String invoke(String trackId, Long timelinoffset) {
                        adjustSubSegments(actionService.getDraftService(), actionService.getEditService(), trackId, timelinoffset);
                        return null;
                    }
                });
                // The draft changes are complete before they are applied to the edit service, and
                // the timeline is refreshed last.
                VEHelper.INSTANCE.applyVideoTracks(actionService.getDraftService(), actionService.getEditService());
                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), (Long) null);
            }

            List<ReactStickerInfo> solvedConflicts = null;
            // With overlay set, conflict solving is skipped and an empty list is reported;
            // otherwise solveConflicts runs and its result is returned.
            if (overlay) {
                solvedConflicts = new ArrayList<>();
            } else {
                solvedConflicts = this.solveConflicts(actionService.getDraftService(), actionService.getEditService());
            }
            // Duration is read after any move, and it is computed even when canMove was false.
            response = new MoveVideoResponse(trackId, segmentId, TrackHelper.INSTANCE.getTrackDuration(actionService.getDraftService(), trackId), solvedConflicts);
        }

        return response;
    }

    @Override
    public String toString() {
        return "MoveVideo(trackId=" + this.trackId + ", genId=" + this.segmentId + ", targetPosition=" + this.targetPosition + ")";
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final int getTargetPosition() {
        return this.targetPosition;
    }

    private final String trackId;
    private final String segmentId;
    private final int targetPosition;


    /**
     * Unboxes each element in iteration order. A null element throws a NullPointerException, and
     * an empty collection gives an empty array.
     */
    public static final int[] toIntArray(Collection<Integer> collection) {
        int[] result = new int[collection.size()];
        int index = 0;
        Iterator<Integer> iterator = collection.iterator();
        while (iterator.hasNext()) {
            int element = ((Number) iterator.next()).intValue();
            result[index++] = element;
        }
        return result;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.redo(actionService, record, callback);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.undo(actionService, record, callback);
    }
}
