/*
 * Resolves clashes between segments in the current draft and mirrors video edits into the
 * VEService. Overlapping sticker segments are moved onto empty or newly created sticker tracks.
 * Overlapping effect segments are trimmed in place and their new times sent to the service. Both
 * paths return a ReactStickerInfo for each segment they touch. Other helpers find the video
 * segment for a time, replay a segment's picture adjust materials and volume at a video index, and
 * drop transitions a segment is too short to hold. The transition helper edits the draft's time
 * ranges and the service's transition together.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.bean.PictureAdjustType;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoAction extends SubSegmentAction {
    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> function1) {
        return null;
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> function1) {
        return super.undo(actionService, mergedHistoryRecord, function1);
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> function1) {
        return super.redo(actionService, mergedHistoryRecord, function1);
    }

    /**
     * Returns the index of the first segment whose start plus duration lies after time. A time at
     * or past the last end falls back to the last index, and an empty track gives size() - 1,
     * which is -1.
     */
    public final int findVideoIndex(Track track, long time) {
        int result = 0;
        boolean result2;
        Iterator<Segment> segmentIterator = track.getSegments().iterator();
        while (true) {
            if (!segmentIterator.hasNext()) {
                result = -1;
                break;
            }
            Segment it = segmentIterator.next();
            // A segment spanning 0 to 1000 ends at 1000, so time 999 selects it, while time 1000
            // moves on to the next segment.
            if (it.getTargetTimeRange().getStart() + it.getTargetTimeRange().getDuration() > time) {
                result2 = true;
            } else {
                result2 = false;
            }
            if (result2) {
                break;
            }
            result++;
        }
        if (result < 0) {
            result = track.getSegments().size() - 1;
        }

        return result;
    }

    /**
     * Sticker moves are reported before effect trims, in one combined list.
     */
    public final List<ReactStickerInfo> solveConflicts(DraftService draftService, VEService service) {
        List<ReactStickerInfo> result = new ArrayList<>();
        result.addAll(this.resolveStickerOverlaps(draftService));
        result.addAll(this.resolveEffectOverlaps(draftService, service));
        return result;
    }

    /**
     * Scans every sticker track and queues each segment that overlaps an earlier one on the same
     * track. The queue is sorted by start, then moved greedily onto sticker tracks so that no two
     * stickers on a target track overlap. Returns one entry per moved segment, holding its id and
     * its source and target track ids.
     */
    protected final List<ReactStickerInfo> resolveStickerOverlaps(DraftService draftService) {
        List stickers = new ArrayList();
        Iterator<Track> iterator = draftService.getCurProject().getTracks().iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            if (!!Intrinsics.areEqual(track.getType(), "sticker")) {
                Segment firstSegment = null;
                int segmentCount = track.getSegments().size();
                // Starts at 1 so segment i - 1 can be offered as the candidate before segment i is
                // tested against it.
                for (int i = 1; i < segmentCount; i++) {
                    Segment seg = track.getSegments().get(i - 1);
                    if (seg.getTargetTimeRange().getDuration() != 0 && !stickers.contains(new Pair(track, seg))) {
                        // Keeps whichever candidate ends later, so each segment is compared with
                        // the latest end seen so far. On a tie the earlier candidate stays, and
                        // zero-duration or already queued segments are never candidates.
                        firstSegment = firstSegment != null ? ((firstSegment.getTargetTimeRange().getEnd() > seg.getTargetTimeRange().getEnd()) ? 1 : ((firstSegment.getTargetTimeRange().getEnd() == seg.getTargetTimeRange().getEnd()) ? 0 : -1)) < 0 ? seg : firstSegment : seg;
                    }
                    if (firstSegment != null) {
                        long prevStart = firstSegment.getTargetTimeRange().getStart();
                        long prevEnd = firstSegment.getTargetTimeRange().getEnd();
                        Segment current = track.getSegments().get(i);
                        long curStart = current.getTargetTimeRange().getStart();
                        long curEnd = current.getTargetTimeRange().getEnd();
                        // Two ranges overlap when either one starts inside the other. For example,
                        // a previous range 0 to 5000 and a current range 3000 to 8000 give 0 <=
                        // 3000 and 5000 > 3000, so the current segment is queued.
                        if (prevStart <= curStart && prevEnd > curStart || curStart <= prevStart && curEnd > prevStart) {
                            stickers.add(new Pair(track, current));
                        }
                    }
                }
            }
        }
        List<ReactStickerInfo> result = new ArrayList<>();
        // Sorting by start lets each placement pass below walk forward in time.
        if (stickers.size() > 1) {
            Collections.sort(stickers, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    return VideoAction.compareValues(((Segment) ((Pair) o1).getSecond()).getTargetTimeRange().getStart(), ((Segment) ((Pair) o2).getSecond()).getTargetTimeRange().getStart());
                }
            });
        }
        // Sticker tracks without segments are reused as destinations for overlapping stickers
        ArrayList stickerTracks = new ArrayList();
        for (Object element : draftService.getCurProject().getTracks()) {
            if (Intrinsics.areEqual(((Track) element).getType(), "sticker") && ((Track) element).getSegments().isEmpty()) {
                stickerTracks.add(element);
            }
        }
        // Each pass fills one track, first the sticker tracks that have no segments, then newly
        // created sticker tracks, until every queued sticker has been placed.
        int trackIndex = 0;
        // For example, queued stickers 0–5000, 3000–8000 and 6000–9000 are handled in two passes.
        // The first pass places 0–5000 and then 6000–9000 on one track. The second pass places
        // 3000–8000 on the next track.
        while (!stickers.isEmpty()) {
            Track targetTrack;
            if (trackIndex < stickerTracks.size()) {
                targetTrack = (Track) stickerTracks.get(trackIndex);
            } else {
                // Once the empty sticker tracks run out, a fresh sticker track is created and
                // added to the draft for each further pass.
                targetTrack = draftService.createTrack("sticker", false);
                draftService.addTrack(targetTrack);
            }

            long curIndex = 0L;
            int stickerIndex = 0;
            while (stickerIndex < stickers.size()) {
                Pair pair = (Pair) stickers.get(stickerIndex);
                Track sourceTrack = (Track) pair.component1();
                Segment segment = (Segment) pair.component2();
                // curIndex holds the end of the last sticker placed on this track. Because it
                // starts at 0, the first queued sticker that starts at or after 0 is taken.
                if (segment.getTargetTimeRange().getStart() >= curIndex) {
                    String segmentId = segment.getId();
                    curIndex = segment.getTargetTimeRange().getStart();
                    TrackHelper.INSTANCE.adjustSegmentMoved(draftService, segmentId, curIndex, sourceTrack, targetTrack, 3, "sticker");
                    // Removing the pair shifts the rest of the list left, so continue re-reads the
                    // same stickerIndex instead of advancing it.
                    stickers.remove(pair);
                    curIndex = segment.getTargetTimeRange().getEnd();
                    result.add(new ReactStickerInfo(segment.getId(), sourceTrack.getId(), targetTrack.getId()));
                    continue;
                }
                stickerIndex++;
            }
            trackIndex++;
        }
        return result;
    }

    /**
     * Uses the same scan as the sticker case, but on effect tracks. The segment with the latest
     * end is trimmed in the draft instead of being moved, so that it no longer overlaps the
     * following segment. Each trimmed segment's new start and end are then sent to the service in
     * start order.
     */
    protected final List<ReactStickerInfo> resolveEffectOverlaps(DraftService draftService, VEService service) {
        List stickers = new ArrayList();
        Iterator<Track> iterator = draftService.getCurProject().getTracks().iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            if (!(!Intrinsics.areEqual(track.getType(), "effect"))) {
                Segment firstSegment = null;
                int segmentCount = track.getSegments().size();
                for (int i = 1; i < segmentCount; i++) {
                    Segment seg = track.getSegments().get(i - 1);
                    if (!(seg.getTargetTimeRange().getDuration() == 0 || stickers.contains(new Pair(track, seg)))) {
                        firstSegment = firstSegment != null ? ((firstSegment.getTargetTimeRange().getEnd() > seg.getTargetTimeRange().getEnd() ? 1 : (firstSegment.getTargetTimeRange().getEnd() == seg.getTargetTimeRange().getEnd() ? 0 : -1)) < 0 ? seg : firstSegment) : seg;
                    }
                    if (firstSegment != null) {
                        long prevStart = firstSegment.getTargetTimeRange().getStart();
                        long prevEnd = firstSegment.getTargetTimeRange().getEnd();
                        Segment current = track.getSegments().get(i);
                        long curStart = current.getTargetTimeRange().getStart();
                        long curEnd = current.getTargetTimeRange().getEnd();
                        // When the current segment starts inside the earlier one, the earlier one
                        // is cut to end where the current starts. For example, 0–5000 against
                        // 3000–8000 leaves a duration of 3000.
                        if (prevStart <= curStart && prevEnd > curStart) {
                            firstSegment.getTargetTimeRange().setDuration(curStart - prevStart);
                            stickers.add(new Pair(track, firstSegment));
                        } else if (curStart <= prevStart && curEnd > prevStart) {
                            firstSegment.getTargetTimeRange().setStart(curEnd);
                            firstSegment.getTargetTimeRange().setDuration(prevEnd - curEnd);
                            stickers.add(new Pair(track, firstSegment));
                        }
                    }
                }
            }
        }
        List<ReactStickerInfo> result = new ArrayList<>();
        if (stickers.size() > 1) {
            Collections.sort(stickers, new Comparator() {
                @Override
                public final int compare(Object o1, Object o2) {
                    return VideoAction.compareValues(((Segment) ((Pair) o1).getSecond()).getTargetTimeRange().getStart(), ((Segment) ((Pair) o2).getSecond()).getTargetTimeRange().getStart());
                }
            });
        }
        Iterator pairIterator = stickers.iterator();
        while (pairIterator.hasNext()) {
            Pair pair = (Pair) pairIterator.next();
            Track effectTrack = (Track) pair.component1();
            Segment segment = (Segment) pair.component2();
            // Start and end are cast from long to int for the service call, at the segment's
            // engine track index and reference id.
            service.updateEffectTime(SegmentServiceImpl.getVeTrackIndex(segment), SegmentServiceImpl.getReferenceId(segment), (int) segment.getTargetTimeRange().getStart(), (int) segment.getTargetTimeRange().getEnd());
            // Effects stay on their own track, so the source and target track ids are the same.
            result.add(new ReactStickerInfo(segment.getId(), effectTrack.getId(), effectTrack.getId()));
        }
        return result;
    }

    /**
     * Gathers the picture adjust materials referenced by the segment and sends all nine adjust
     * types to the service at videoIndex in one call. Returns false without calling the service
     * when the segment has no extra refs or none of them maps to an adjust type.
     */
    private final boolean applyPictureAdjust(DraftService draftService, VEService service, Segment segment, int videoIndex) {
        if (segment.getExtraMaterialRefs().isEmpty()) {
            return false;
        }
        // Every type starts at value 0 and an empty resource, so types the segment does not set
        // are still sent. The LinkedHashMap keeps insertion order, which fixes the order of the
        // arrays built below.
        Map map = (Map) (new LinkedHashMap());
        map.put(PictureAdjustType.BRIGHTNESS, 0.0F);
        map.put(PictureAdjustType.CONTRAST, 0.0F);
        map.put(PictureAdjustType.SATURATION, 0.0F);
        map.put(PictureAdjustType.SHARP, 0.0F);
        map.put(PictureAdjustType.HIGHLIGHT, 0.0F);
        map.put(PictureAdjustType.SHADOW, 0.0F);
        map.put(PictureAdjustType.COLOR_TEMPERATURE, 0.0F);
        map.put(PictureAdjustType.HUE, 0.0F);
        map.put(PictureAdjustType.FADE, 0.0F);
        Map resourceMap = (Map) (new LinkedHashMap());
        resourceMap.put(PictureAdjustType.BRIGHTNESS, "");
        resourceMap.put(PictureAdjustType.CONTRAST, "");
        resourceMap.put(PictureAdjustType.SATURATION, "");
        resourceMap.put(PictureAdjustType.SHARP, "");
        resourceMap.put(PictureAdjustType.HIGHLIGHT, "");
        resourceMap.put(PictureAdjustType.SHADOW, "");
        resourceMap.put(PictureAdjustType.COLOR_TEMPERATURE, "");
        resourceMap.put(PictureAdjustType.HUE, "");
        resourceMap.put(PictureAdjustType.FADE, "");
        List removedRefs = new ArrayList();
        List clonedRefs = new ArrayList();
        boolean hasApply = false;
        Iterator refIterator = segment.getExtraMaterialRefs().iterator();

        while (refIterator.hasNext()) {
            String extraMaterialRef = (String) refIterator.next();
            Material material = draftService.getMaterial(extraMaterialRef);
            MaterialEffect materialEffect;
            if (material instanceof MaterialEffect) {
                materialEffect = (MaterialEffect) material;
            } else {
                materialEffect = null;
            }

            MaterialEffect clonedMaterial;
            if (materialEffect != null) {
                // The clone's id, not the original ref, is what the segment keeps below for each
                // matched type.
                material = draftService.cloneMaterial(materialEffect);
                if (material instanceof MaterialEffect) {
                    clonedMaterial = (MaterialEffect) material;
                } else {
                    clonedMaterial = null;
                }
            } else {
                clonedMaterial = null;
            }

            if (clonedMaterial != null) {
                PictureAdjustType adjustType = this.getAdjustType(clonedMaterial.getType());
                if (adjustType != null) {
                    // If two refs have the same adjust type, the later one overwrites the earlier
                    // value and path.
                    map.put(adjustType, clonedMaterial.getValue());
                    resourceMap.put(adjustType, clonedMaterial.getPath());
                    removedRefs.add(extraMaterialRef);
                    clonedRefs.add(clonedMaterial.getId());
                    hasApply = true;
                }
            }
        }

        if (!hasApply) {
            return false;
        }
        // The swap of refs happens after the loop, so the list is not changed while it is being
        // iterated.
        segment.getExtraMaterialRefs().removeAll(removedRefs);
        segment.getExtraMaterialRefs().addAll(clonedRefs);
        // The three arrays are parallel, so index k holds the type code, value and resource of the
        // k-th map entry.
        int[] adjustTypeArray = new int[map.size()];
        float[] valueArray = new float[map.size()];
        String[] resourceArray = new String[map.size()];
        Iterator entryIterator = map.entrySet().iterator();

        int typeIndex = 0;
        while (entryIterator.hasNext()) {
            Map.Entry next = (Map.Entry) entryIterator.next();
            PictureAdjustType entryType = (PictureAdjustType) next.getKey();

            // Adjust type codes expected by the editor engine
            int targetType = 1001;
            switch (entryType) {
                case BRIGHTNESS:
                    targetType = 1001;
                    break;
                case CONTRAST:
                    targetType = 1002;
                    break;
                case SATURATION:
                    targetType = 1003;
                    break;
                case SHARP:
                    targetType = 1004;
                    break;
                case HIGHLIGHT:
                    targetType = 1005;
                    break;
                case SHADOW:
                    targetType = 1006;
                    break;
                case COLOR_TEMPERATURE:
                    targetType = 1007;
                    break;
                case HUE:
                    targetType = 1008;
                    break;
                case FADE:
                    targetType = 1009;
                    break;
                default:
                    break;
            }

            adjustTypeArray[typeIndex] = targetType;
            Float adjustValue = (Float) map.get(next.getKey());
            // Falls back to 0 if the stored value is null.
            if (adjustValue == null) {
                adjustValue = 0.0F;
            }

            valueArray[typeIndex] = adjustValue;
            String resource = (String) resourceMap.get(next.getKey());
            if (resource == null) {
                resource = "";
            }

            resourceArray[typeIndex] = resource;
            ++typeIndex;
        }

        service.pictureAdjust(videoIndex, adjustTypeArray, valueArray, resourceArray);
        return true;
    }

    /**
     * Maps a material type name to its adjust type and returns null for any other name. A null
     * name throws NullPointerException, because switch on a String dereferences it.
     */
    public final PictureAdjustType getAdjustType(String typeName) {
        PictureAdjustType type = null;
        switch(typeName) {
            case "brightness":
                type = PictureAdjustType.BRIGHTNESS;
                break;
            case "saturation":
                type = PictureAdjustType.SATURATION;
                break;
            case "sharpen":
                type = PictureAdjustType.SHARP;
                break;
            case "fade":
                type = PictureAdjustType.FADE;
                break;
            case "contrast":
                type = PictureAdjustType.CONTRAST;
                break;
            case "highlight":
                type = PictureAdjustType.HIGHLIGHT;
                break;
            case "shadow":
                type = PictureAdjustType.SHADOW;
                break;
            case "tone":
                type = PictureAdjustType.HUE;
                break;
            case "temperature":
                type = PictureAdjustType.COLOR_TEMPERATURE;
        }
        return type;
    }

    /**
     * Copies the source segment's volume to the new video index and replays the destination
     * segment's picture adjust there. The boolean result of applyPictureAdjust is ignored.
     */
    public final void cloneDecoration(DraftService service, VEService veService, Segment destSegment, Segment sourceSegment, int newVideoIndex) {
        veService.adjustVolume(0, newVideoIndex, sourceSegment.getVolume());
        applyPictureAdjust(service, veService, destSegment, newVideoIndex);
    }

    /**
     * Returns the video index at which a clip dropped at time start should be inserted. Segments
     * whose meta type is "tail_leader" are skipped in the count. Returns 0 without a video track,
     * and the count of segments when start lies after all of them.
     */
    public final int calcVideoIndex(DraftService draftService, long start) {
        int index = 0;
        Track videoTrack = draftService.getVideoTrack();
        if (videoTrack != null) {
            Iterable allSegments = videoTrack.getSegments();
            Collection filteredSegments = new ArrayList();

            Object element;
            Object it;
            boolean isNotTailLeader;
            for (Iterator segmentIterator = allSegments.iterator(); segmentIterator.hasNext(); ) {
                element = segmentIterator.next();
                it = (Segment) element;
                isNotTailLeader = !Intrinsics.areEqual(SegmentServiceImpl.getMetaType((Segment) it), "tail_leader");
                if (isNotTailLeader) {
                    filteredSegments.add(element);
                }
            }

            Iterator iterator = filteredSegments.iterator();

            while(iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    break;
                }

                Segment segment = (Segment) item;
                long startTime = segment.getTargetTimeRange().getStart();
                long endTime = startTime + segment.getTargetTimeRange().getDuration();
                // For example, with segments 0–10000 and 10000–20000, start 16000 skips the first
                // segment and lands in the second. Its midpoint is 15000, so the result is 2.
                // Start 10000 matches the first segment, past its midpoint of 5000, so the result
                // is 1.
                if (startTime <= start && endTime >= start) {
                    // past the middle of the segment, insert after it
                    if (start > (startTime + endTime) / 2) {
                        index = nextIndex;
                    }
                    break;
                }

                index = nextIndex;
            }
        }

        return index;
    }

    /**
     * Drops transitions that no longer fit once destSegment sits at newVideoIndex. The previous
     * segment's transition is dropped when destSegment's target duration is shorter than that
     * transition. destSegment's own transition is dropped when its length at speed cannot hold its
     * own transition plus any previous transition that was kept. Each drop clears the draft id,
     * restores overlap time and passes an empty path to the service.
     */
    public final void checkAndDeleteTransition(DraftService draftService, VEService meishe, int newVideoIndex, Segment destSegment) {
        boolean needDelete = false;
        long needAddDuration = 0;
        // Index 0 has no previous segment, so only the segment's own transition is checked.
        if (newVideoIndex > 0) {
            Track videoTrack = draftService.getVideoTrack();
            if (videoTrack != null) {
                CopyOnWriteArrayList<Segment> segments = videoTrack.getSegments();
                if (segments != null) {
                    Segment previousSegment = segments.get(newVideoIndex - 1);
                    if (previousSegment != null) {
                        String materialId = SegmentServiceImpl.getTransitionMaterialId(previousSegment);
                        Material material = draftService.getMaterial(materialId);

                        Material material_ = material;
                        if (!(material instanceof MaterialTransition)) {
                            material_ = null;
                        }

                        MaterialTransition transitionMaterial = (MaterialTransition) material_;
                        if (transitionMaterial != null && !TextUtils.isEmpty(transitionMaterial.getPath())) {
                            // The kept previous transition also plays over destSegment, so its
                            // duration counts against destSegment's own transition below.
                            needAddDuration = transitionMaterial.getDuration();
                            if (destSegment.getTargetTimeRange().getDuration() < transitionMaterial.getDuration()) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("checkAndDeleteTransition autoRemove pre transition, ");
                                sb.append(previousSegment);
                                sb.append(", ");
                                sb.append(newVideoIndex);
                                sb.append(", ");
                                Log.i("VideoOperation", sb.toString());
                                SegmentServiceImpl.setTransitionMaterialId(previousSegment, "");
                                // An overlapping transition took its length from the segment, so
                                // both ranges regain it, the played target range at the speed.
                                if (transitionMaterial.isOverlap()) {
                                    Segment.TimeRange targetTimeRange = previousSegment.getTargetTimeRange();
                                    targetTimeRange.setDuration(targetTimeRange.getDuration() + (int)(transitionMaterial.getDuration() / previousSegment.getSpeed()));
                                    Segment.TimeRange sourceTimeRange = previousSegment.getSourceTimeRange();
                                    sourceTimeRange.setDuration(sourceTimeRange.getDuration() + transitionMaterial.getDuration());
                                }

                                meishe.setTransition(newVideoIndex - 1, "", 0, false);
                                needAddDuration = 0;
                            }
                        }
                    }
                }
            }
        }

        Material material = draftService.getMaterial(SegmentServiceImpl.getTransitionMaterialId(destSegment));
        Material material_ = material;
        if (!(material instanceof MaterialTransition)) {
            material_ = null;
        }
        MaterialTransition transitionMaterial = (MaterialTransition) material_;

        if (transitionMaterial != null && !TextUtils.isEmpty(transitionMaterial.getPath())) {
            // For example, a source duration of 3000 at speed 1 with a non-overlapping own
            // transition of 1000 and a kept previous transition of 2500 gives 3000 < 3500, so the
            // own transition is deleted.
            long duration = transitionMaterial.isOverlap() ? destSegment.getSourceTimeRange().getDuration() + transitionMaterial.getDuration() : destSegment.getSourceTimeRange().getDuration();
            if (duration / destSegment.getSpeed() < transitionMaterial.getDuration() + needAddDuration) {
                needDelete = true;
            }

            if (needDelete) {
                SegmentServiceImpl.setTransitionMaterialId(destSegment, "");

                if (transitionMaterial.isOverlap()) {
                    Segment.TimeRange targetTimeRange = destSegment.getTargetTimeRange();
                    targetTimeRange.setDuration(targetTimeRange.getDuration() + (int)(transitionMaterial.getDuration() / destSegment.getSpeed()));

                    Segment.TimeRange sourceTimeRange = destSegment.getSourceTimeRange();
                    sourceTimeRange.setDuration(sourceTimeRange.getDuration() + transitionMaterial.getDuration());
                }

                meishe.setTransition(newVideoIndex, "", 0, false);
            }
        }
    }

    /**
     * Runs the transition check for every video segment with its index, in track order. A check at
     * index i can clear the transition of segment i - 1, which was already checked.
     */
    public final void checkAndFixAllTransition(DraftService draftService, VEService meishe) {
        int index = 0;
        Track track = draftService.getVideoTrack();
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so track changes made by the
                // checks do not break the loop.
                Iterator<Segment> iterator = segments.iterator();

                while(iterator.hasNext()) {
                    Object item = iterator.next();
                    if (index < 0) {
                        break;
                    }

                    Segment segment = (Segment) item;
                    checkAndDeleteTransition(draftService, meishe, index, segment);
                    ++index;
                }
            }
        }

    }

    /**
     * Three-way comparison without subtraction, so values far apart cannot overflow. Used by both
     * start-time sorts.
     */
    public static final int compareValues(long a, long b) {
        return a == b ? 0 : (a < b ? -1 : 1);
    }

}
