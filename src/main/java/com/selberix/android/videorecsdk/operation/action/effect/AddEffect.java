/*
 * Places an effect segment on the draft's effect tracks and registers it with the edit service.
 * execute either builds a new effect segment from the metadata or reuses an existing draft
 * segment, and then addToTimeline looks for room for it. With no effect track it creates one;
 * otherwise calcTrackAndSegmentPosition scans the effect tracks in order, and the Companion tests
 * check each empty track, single segment or adjacent pair for a free slot. All the helpers report
 * through one shared int[3] holding track index, insert index and the possibly shortened duration,
 * and the placed segment is then tagged with the editor's track index and the effect ids.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddEffect extends Action {
    public static final String TAG = "VIDEO_EFFECT";
    /**
     * Least room in ms, between the segment start and the project end, that addToTimeline needs
     * before it creates the first effect track; fitInEmptyTrack applies the same 33 but as a
     * strict lower bound.
     */
    public final static int MIN_VIDEO_DURATION_IN_MS = 33;
    private final MetaData metaData;
    private final long timelineOffset;
    private final long duration;
    private final String effectId;
    /**
     * Filled from the constructor's genId; empty or null makes execute create a new effect
     * segment, otherwise it names an existing draft segment to place again.
     */
    private final String segmentId;
    private final String name;
    private final String categoryId;
    private final String categoryName;
    /**
     * Stored on the placed segment as its reference id and returned in the response; ClipEffect
     * reads it back to address the editor effect.
     */
    private final String effectIdIndex;

    public AddEffect(MetaData metaData, long timelineOffset, long duration, String effectId, String genId, String name, String categoryId, String categoryName, String effectIdIndex) {
        this.metaData = metaData;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
        this.effectId = effectId;
        this.segmentId = genId;
        this.name = name;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.effectIdIndex = effectIdIndex;
    }

    /**
     * Writes the first slot found into outSegmentPosition and returns true once slot 0 holds a
     * track index. Callers must seed slot 0 with -1 and slot 2 with the requested duration,
     * because a test sets slot 0 only when it fits and never makes slot 2 longer. The lowest-index
     * effect track with any fit wins, even if a later track would keep the full duration.
     */
    public static final boolean calcTrackAndSegmentPosition(Project project, long segmentStartTime, long segmentDuration, int[] outSegmentPosition) {
        long segmentEndTime = segmentDuration + segmentStartTime;
        Collection effectTrackList = new ArrayList();
        for (Object element : project.getTracks()) {
            Track track = (Track) element;
            if (Intrinsics.areEqual(track.getType(), "effect")) {
                effectTrackList.add(element);
            }
        }
        // Slot 0 ends up as an index into this filtered list of effect tracks, not into all
        // project tracks.
        List tracks = (List) effectTrackList;
        int trackCount = tracks.size();
        for (int trackIdx = 0; trackIdx < trackCount; trackIdx++) {
            CopyOnWriteArrayList<Segment> segments = ((Track) tracks.get(trackIdx)).getSegments();
            if (segments.isEmpty()) {
                // empty track
                if (Companion.fitInEmptyTrack(project.getDuration(), segmentStartTime, outSegmentPosition, trackIdx)) {
                    break;
                }
            } else if (segments.size() == 1) {
                Segment firstSegment = segments.get(0);
                if (Companion.fitBeforeOrAfterSingleSegment(firstSegment.getTargetTimeRange(), segmentEndTime, outSegmentPosition, trackIdx, segmentStartTime, project.getDuration())) {
                    break;
                }
            } else {
                // find a gap between the segments of this track
                int lastSegmentIdx = getLastIndex(segments);
                int size = segments.size();
                for (int j = 1; j < size; j++) {
                    Segment segmentLeft = segments.get(j - 1);
                    Segment segmentRight = segments.get(j);
                    if (Companion.fitBetweenSegments(segmentLeft.getTargetTimeRange(), segmentRight.getTargetTimeRange(), j, segmentEndTime, outSegmentPosition, trackIdx, segmentStartTime, project.getDuration(), lastSegmentIdx)) {
                        break;
                    }
                }
            }
            // Needed because a fit found in the pair loop only leaves that inner loop; a track
            // with no fit leaves slot 0 at -1 and the scan moves to the next track.
            if (outSegmentPosition[0] >= 0) {
                break;
            }
        }
        return outSegmentPosition[0] >= 0;
    }

    /**
     * Gives -1 for an empty list; here it is only reached with two or more segments, so the result
     * is at least 1.
     */
    public static final <T> int getLastIndex(List<? extends T> list) {
        return list.size() - 1;
    }

    public final String getCategoryId() {
        return this.categoryId;
    }

    public final String getCategoryName() {
        return this.categoryName;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getEffectId() {
        return this.effectId;
    }

    public final MetaData getMetaData() {
        return this.metaData;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    @Override
    public String toString() {
        return "AddEffect(metaData=" + this.metaData + ", timelineOffset=" + this.timelineOffset + ", duration=" + this.duration + ", effectId=" + this.effectId + ", genId=" + this.segmentId + ", name=" + this.name + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ")";
    }

    @Override
    public Object execute(ActionService service, boolean isEdit, Function1<Response, Boolean> callback) {
        // An empty or null id means a fresh effect; otherwise the existing segment keeps its own
        // target range as the placement request, and only its name, text and path are refreshed.
        if (TextUtils.isEmpty(this.segmentId)) {
            DraftService draftService = service.getDraftService();
            String value = metaData.getValue();
            String type = metaData.getType();
            String effectId = this.effectId;
            String name = this.name;
            String categoryId = this.categoryId;
            String categoryName = this.categoryName;
            MaterialEffect effect = draftService.createEffect(value, type, 0f, effectId, name, categoryName, categoryId);
            Segment segment = service.getDraftService().createSegment(effect);
            // Requested placement goes on the target (timeline) range; addToTimeline may later
            // shorten the duration to fit a free slot.
            segment.getTargetTimeRange().setStart(this.timelineOffset);
            segment.getTargetTimeRange().setDuration(this.duration);
            SegmentServiceImpl.setText(segment, this.name);
            SegmentServiceImpl.setName(segment, this.name);
            SegmentServiceImpl.setPath(segment, value);
            service.getDraftService().adjustMajorInfo(segment);
            return addToTimeline(service.getDraftService(), service.getEditService(), segment);
        } else {
            DraftService draftService = service.getDraftService();
            Segment segment = service.getDraftService().getSegment(this.segmentId);
            SegmentServiceImpl.setName(segment, this.name);
            SegmentServiceImpl.setText(segment, this.name);
            SegmentServiceImpl.setPath(segment, this.metaData.getValue());
            return addToTimeline(draftService, service.getEditService(), segment);
        }
    }

    /**
     * Places the segment, registers the effect with the editor and builds the response; when no
     * slot is found the segment is not added, and the response carries an empty track id and
     * position -1.
     */
    private final Response addToTimeline(DraftService draftService, VEService editService, Segment segment) {
        // [track index, segment index in track, allowed duration]
        int[] segmentPosition = {-1, 0, (int) (segment.getTargetTimeRange().getDuration())};
        Iterable tracksInProject = draftService.getTracksInCurProject();
        Collection effectTrackList = new ArrayList();
        for (Object element : tracksInProject) {
            Track track = (Track) element;
            if (Intrinsics.areEqual(track.getType(), "effect")) {
                effectTrackList.add(element);
            }
        }
        // effectTracks is indexed with slot 0 from calcTrackAndSegmentPosition, which counts
        // effect tracks of getCurProject().getTracks(), so both lists must give the effect tracks
        // in the same order.
        List effectTracks = (List) effectTrackList;
        Track effectTrack = null;
        if (effectTracks.isEmpty()) {
            // Example: project 10000 ms, start 9000, requested 2000 gives remaining 1000, which
            // passes the 33 ms floor and trims the duration to 1000; remaining 20 creates no track
            // and the effect is not placed.
            Long remaining = draftService.getCurProject().getDuration() - segment.getTargetTimeRange().getStart();
            if (remaining.longValue() >= ((long) MIN_VIDEO_DURATION_IN_MS)) {
                if (segment.getTargetTimeRange().getDuration() > remaining.longValue()) {
                    segment.getTargetTimeRange().setDuration(remaining.longValue());
                }
                // add effect track
                Track newTrack = draftService.createTrack("effect", false);
                draftService.addTrack(newTrack);
                effectTrack = newTrack;
            }
        } else {
            Project project = draftService.getCurProject();
            // On success slot 2 may be shorter than requested; for example, with one segment at
            // 5000 ms and a request at 4000 ms for 2000 ms, the result is 1000 ms, ending where
            // that segment begins.
            if (calcTrackAndSegmentPosition(project, segment.getTargetTimeRange().getStart(), segment.getTargetTimeRange().getDuration(), segmentPosition)) {
                segment.getTargetTimeRange().setDuration((long) segmentPosition[2]);
                effectTrack = (Track) effectTracks.get(segmentPosition[0]);
            } else {
                effectTrack = null;
            }
        }

        // Stays -1 unless the segment is placed and its track is found among the effect tracks.
        int trackIndex = -1;
        if (effectTrack != null) {
            draftService.addSegment(effectTrack, segmentPosition[1], segment);
            // position of the chosen track among the effect tracks
            trackIndex = 0;
            // Counted on a freshly read track list, so a track created above is included; only
            // effect tracks advance the count.
            final String id = effectTrack.getId();
            boolean found = false;
            for (Object element : draftService.getTracksInCurProject()) {
                Track track = (Track) element;
                if (!Intrinsics.areEqual(track.getType(), "effect")) {
                    continue;
                }
                if (Intrinsics.areEqual(track.getId(), id)) {
                    found = true;
                    break;
                }
                trackIndex++;
            }
            if (!found) {
                trackIndex = -1;
            }
            // The draft change is pushed to the timeline before the editor effect is added for the
            // segment's final start and end.
            VEHelper.INSTANCE.refreshTimeline(draftService, editService, null);
            int veEffectTrackIndex = 0;
            // addInfoEffect gets the effect path and start/end in ms cast to int; for example,
            // start 4000 and duration 1000 give 4000..5000. A negative return is only logged and
            // is still stored as the segment's VE track index.
            if ((veEffectTrackIndex = editService.addInfoEffect(SegmentServiceImpl.getPath(segment), (int) segment.getTargetTimeRange().getStart(), (int) (segment.getTargetTimeRange().getStart() + segment.getTargetTimeRange().getDuration()))) < 0) {
                Log.d(TAG, String.format("doAddEffect : error%d", veEffectTrackIndex));
            }
            // ClipEffect reads back the VE track index and reference id set here to move the
            // effect in the editor.
            SegmentServiceImpl.setVeTrackIndex(segment, veEffectTrackIndex);
            SegmentServiceImpl.setVeEffectId(segment, effectId);
            SegmentServiceImpl.setReferenceId(segment, effectIdIndex);
            SegmentServiceImpl.setPath(segment, metaData.getValue());
            SegmentServiceImpl.setName(segment, name);
            SegmentServiceImpl.setTrackId(segment, effectTrack.getId());
        }
        // The track id falls back to an empty string when nothing was placed; effectPath is the
        // metadata value.
        return new AddEffectResponse(effectTrack != null && effectTrack.getId() != null ? effectTrack.getId() : "",
                segment.getId(),
                trackIndex,
                this.effectId,
                this.metaData.getValue(),
                effectIdIndex
        );
    }

    /**
     * Redo and undo add nothing of their own and fall through to Action's behavior.
     */
    @Override
    public Object redo(ActionService service, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.redo(service, record, callback);
    }

    @Override
    public Object undo(ActionService service, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.undo(service, record, callback);
    }

    /**
     * Slot tests shared by both calcTrackAndSegmentPosition variants; each test writes into the
     * caller's int[3] only when it reports a fit.
     */
    public static final class Companion {

        private static final boolean fitInEmptyTrack(long projectDuration, long segmentStartTime, int[] outSegmentPosition, int trackIdx) {
            long remainDuration = projectDuration - segmentStartTime;
            boolean found = false;
            // Fits only when strictly more than 33 ms remain to the project end; the slot is index
            // 0 and the duration is capped there, so project 10000, start 9800 and a 500 ms
            // request give 200.
            if (remainDuration > 33L) {
                // has enough space to add a segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 0;
                if (outSegmentPosition[2] > remainDuration) {
                    outSegmentPosition[2] = (int) remainDuration;
                }
                found = true;
            }
            return found;
        }

        private static final boolean fitBeforeOrAfterSingleSegment(Segment.TimeRange srcRange, long segmentEndTime, int[] outSegmentPosition, int trackIdx, long segmentStartTime, long projectDuration) {
            boolean found = false;

            long start = srcRange.getStart();
            long duration = srcRange.getDuration();
            // Three cases, tried in order: the request ends before the segment (index 0, full
            // duration); it starts more than 100 ms before the segment (index 0, cut to reach its
            // start, so segment at 5000 and start 4000 give 1000); or it starts after the
            // segment's end with over 100 ms left in the project (index 1, capped at the project
            // end). A start inside the segment fits none of them, so the track is skipped.
            if (segmentEndTime < srcRange.getStart()) {
                // add before this segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 0;
                found = true;
            } else if (srcRange.getStart() - segmentStartTime > 100L) {
                // add before this segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 0;
                outSegmentPosition[2] = (int) (srcRange.getStart() - segmentStartTime);
                found = true;
            } else if (projectDuration - segmentStartTime > 100L && segmentStartTime > start + duration) {
                // add after this segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 1;
                if (outSegmentPosition[2] > projectDuration - segmentStartTime) {
                    outSegmentPosition[2] = (int) (projectDuration - segmentStartTime);
                }
                found = true;
            }

            return found;
        }

        /**
         * rightSegmentIdx is the index of the right segment. "Before the first" is tried only for
         * the first pair, and "after the last" only when the right segment is the last one
         * (rightSegmentIdx == lastSegmentIdx).
         */
        private static final boolean fitBetweenSegments(Segment.TimeRange leftSegRange, Segment.TimeRange rightSegRange, int rightSegmentIdx, long segmentEndTime, int[] outSegmentPosition, int trackIdx, long segmentStartTime, long projectDuration, int lastSegmentIdx) {
            boolean found = false;
            long left = leftSegRange.getStart();
            long leftDur = leftSegRange.getDuration();
            long right = rightSegRange.getStart();
            long rightDur = rightSegRange.getDuration();
            // First match wins: before the first segment, either in full or cut to its start when
            // more than 100 ms of room remain; then the gap after the left segment, at the right
            // segment's index; then after the last segment when more than 100 ms remain before the
            // project end.
            if (rightSegmentIdx == 1 && segmentEndTime < leftSegRange.getStart()) {
                // add before the first segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 0;
                found = true;
            } else if (rightSegmentIdx == 1 && leftSegRange.getStart() - segmentStartTime > 100L) {
                // add before the first segment
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = 0;
                outSegmentPosition[2] = (int) (leftSegRange.getStart() - segmentStartTime);
                found = true;
            } else if (segmentStartTime - (left + leftDur) > 0 && segmentEndTime < right) {
                // in the middle of 2 segments
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = rightSegmentIdx;
                found = true;
            } else if (segmentStartTime - (left + leftDur) > 0 && right - segmentStartTime > 100L) {
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = rightSegmentIdx;
                if (outSegmentPosition[2] > right - segmentStartTime) {
                    outSegmentPosition[2] = (int) (right - segmentStartTime);
                }
                found = true;
            } else if (rightSegmentIdx == lastSegmentIdx && right + rightDur < segmentStartTime && projectDuration - segmentStartTime > 100L) {
                // add after the last segment.
                outSegmentPosition[0] = trackIdx;
                outSegmentPosition[1] = rightSegmentIdx + 1;
                if (outSegmentPosition[2] > projectDuration - segmentStartTime) {
                    outSegmentPosition[2] = (int) (projectDuration - segmentStartTime);
                }
                found = true;
            }
            return found;
        }

        /**
         * Same scan as the outer static method, run over ProjectInfo and TrackInfo; it is an
         * instance method, so a Companion object is needed, and segment list elements are cast to
         * Segment.
         */
        public final boolean calcTrackAndSegmentPosition(ProjectInfo project, long segmentStartTime, long segmentDuration, int[] outSegmentPosition) {
            long segmentEndTime = segmentDuration + segmentStartTime;
            Iterable projectTracks = project.getTracks();
            Collection effectTrackList = new ArrayList();
            for (Object element : projectTracks) {
                TrackInfo track = (TrackInfo) element;
                if (Intrinsics.areEqual(track.getType(), "effect")) {
                    effectTrackList.add(element);
                }
            }
            List tracks = (List) effectTrackList;
            int trackIterator = 0;
            int trackCount = tracks.size();
            while (true) {
                if (!(trackIterator < trackCount)) {
                    break;
                }
                int trackIdx = trackIterator;
                TrackInfo trackInfo = (TrackInfo) tracks.get(trackIterator);

                List segments = trackInfo.getSegments();
                if (segments.isEmpty()) {
                    // empty track
                    if (fitInEmptyTrack(project.getDuration(), segmentStartTime, outSegmentPosition, trackIdx)) {
                        break;
                    }
                } else if (segments.size() == 1) {
                    Segment firstSegment = (Segment) segments.get(0);
                    if (fitBeforeOrAfterSingleSegment(firstSegment.getTargetTimeRange(), segmentEndTime, outSegmentPosition, trackIdx, segmentStartTime, project.getDuration())) {
                        break;
                    }
                } else {
                    // find a gap between the segments of this track
                    int lastSegmentIdx = AddEffect.getLastIndex(segments);
                    int j = 1;
                    int size = segments.size();
                    while (j < size) {
                        Segment segmentLeft = (Segment) segments.get(j - 1);
                        Segment segmentRight = (Segment) segments.get(j);
                        if (fitBetweenSegments(segmentLeft.getTargetTimeRange(), segmentRight.getTargetTimeRange(), j, segmentEndTime, outSegmentPosition, trackIdx, segmentStartTime, project.getDuration(), lastSegmentIdx)) {
                            break;
                        }
                        ++j;
                    }
                }
                // Moves to the next effect track; the slot-0 check then stops the loop once any
                // test has filled it.
                trackIterator = trackIdx + 1;
                if (outSegmentPosition[0] >= 0) {
                    break;
                }
            }
            return outSegmentPosition[0] >= 0;
        }
    }
}
