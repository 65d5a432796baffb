/*
 * Singleton helpers that keep a draft's tracks of one type in order: finding a free slot for a new
 * time range, moving a segment between tracks, measuring a track's length and dropping empty
 * trailing tracks. The index-based move and the pruning select tracks of a type in project order,
 * so their indices are positions among tracks of that type. Segment lists are resorted by target
 * start in place, which getTrackDuration depends on to read the end from the last segment. After a
 * move, removeUnusedTracks trims empty tracks from the end while keeping every index below
 * maxCount.
 */
package com.selberix.android.videorecsdk.operation.action;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackHelper {

    public static final TrackHelper INSTANCE = new TrackHelper();
    private TrackHelper () {}

    // 返回指定类型的轨道，不足 startIndex + 1 条时补足
    private final List<Track> getOrAddTracks(DraftService draftService, String trackType, int startIndex) {
        // Filtered in project order, so index i here is the i-th track of this type, not its index
        // in the whole project.
        List<Track> tracks = new ArrayList<>();
        for (Track track : draftService.getTracksInCurProject()) {
            if (Intrinsics.areEqual(track.getType(), trackType)) {
                tracks.add(track);
            }
        }
        if (startIndex < tracks.size()) {
            return tracks;
        } else {
            // Adds startIndex - size + 1 tracks: with 1 track and startIndex 2, to is 1 and the
            // do-while runs for i 0 and 1, leaving 3 tracks so index 2 exists.
            int to = startIndex - tracks.size();
            int i = 0;
            do {
                draftService.addTrack(draftService.createTrack(trackType, false));
                i ++;
            } while (i <= to);
            // Re-read from the project so the returned list holds the tracks just added.
            List<Track> newTracks = new ArrayList<>();
            for (Track track : draftService.getTracksInCurProject()) {
                if (Intrinsics.areEqual(track.getType(), trackType)) {
                    newTracks.add(track);
                }
            }
            return newTracks;
        }

    }

    /**
     * Creates tracks as needed so toTrackIndex exists; fromTrackIndex must already be below the
     * count of tracks of this type, or get throws.
     */
    public final void adjustSegmentMoved(DraftService draftService, String id, long startTimestamp, int fromTrackIndex, int toTrackIndex, int maxCount, String trackType) {
        List<Track> tracks = getOrAddTracks(draftService, trackType, toTrackIndex);
        adjustSegmentMoved(draftService, id, startTimestamp, tracks.get(fromTrackIndex), tracks.get(toTrackIndex), maxCount, trackType);
    }


    public final void adjustSegmentMoved(DraftService draftService, String id, long startTimestamp, Track fromTrack, Track toTrack, int maxCount, String trackType)  {
        // Nothing happens when the segment is not on fromTrack, since removeSegment then returns
        // null.
        Segment deleteSegment = draftService.removeSegment(fromTrack.getId(), id);
        if (deleteSegment != null) {
            // Only the target start moves; the segment keeps its duration.
            deleteSegment.getTargetTimeRange().setStart(startTimestamp);
            draftService.addSegment(toTrack.getId(), deleteSegment);

            CopyOnWriteArrayList<Segment> segments = toTrack.getSegments();
            Comparator<Segment> comparator = new Comparator<Segment>() {
                @Override
                public int compare(Segment p1, Segment  p2) {
                    return  (int)(p1.getTargetTimeRange().getStart() - p2.getTargetTimeRange().getStart());
                }
            };

            // The segments are copied, sorted by target start and written back into the same list
            // object, so the track stays ordered for later gap searches and getTrackDuration.
            List<Segment> list = new ArrayList<>(segments);
            Collections.sort(list, comparator);
            segments.clear();
            segments.addAll(list);

            // Runs after the move so a fromTrack emptied by it can be dropped if it is trailing.
            this.removeUnusedTracks(draftService, maxCount, trackType);
        }

    }


    /**
     * Id-based form: Intrinsics throws on any null argument, and the move happens only when both
     * ids resolve to tracks of trackType; otherwise it returns without change.
     */
    public final void  adjustSegmentMoved(DraftService draftService, String id, long startTimestamp, String fromTrack, String toTrack, int maxCount, String trackType) {
        Intrinsics.checkParameterIsNotNull(draftService, "draftService");
        Intrinsics.checkParameterIsNotNull(id, "genId");
        Intrinsics.checkParameterIsNotNull(fromTrack, "fromTrackId");
        Intrinsics.checkParameterIsNotNull(toTrack, "toTrackId");
        Intrinsics.checkParameterIsNotNull(trackType, "type");
        Track realFromTrack = draftService.getTrack(fromTrack);
        Track realToTrack = draftService.getTrack(toTrack);
        String type = realFromTrack != null ? realFromTrack.getType() : null;
        if (Intrinsics.areEqual(type, trackType)) {
            if (Intrinsics.areEqual(realToTrack != null ? realToTrack.getType() : null, trackType)) {
                this.adjustSegmentMoved(draftService, id, startTimestamp, realFromTrack, realToTrack, maxCount, trackType);
            }
        }

    }

    /**
     * Searches from the first track and resets slot 0 to -1 first, so a miss reads as not found.
     */
    public final boolean calcTrackAndSegmentPosition(long startTimestamp, long duration, int[] outSegmentPosition, List<Track> tracks) {
        Intrinsics.checkParameterIsNotNull(outSegmentPosition, "outSegmentPosition");
        Intrinsics.checkParameterIsNotNull(tracks, "tracks");
        outSegmentPosition[0] = -1;
        return this.calcTrackAndSegmentPosition(startTimestamp, duration, outSegmentPosition, tracks, 0);
    }

    /**
     * Finds the first track from startIndex on where the range from startTimestamp to
     * startTimestamp + duration fits between segments, writing the track index to
     * outSegmentPosition[0] and the insert index to [1]. Slot 0 is only reset when the list is
     * empty, so callers of this overload must preset it to -1.
     */
    public final boolean calcTrackAndSegmentPosition(long startTimestamp, long duration, int[] outSegmentPosition, List<Track> tracks, int startIndex) {
        boolean found;

        Intrinsics.checkParameterIsNotNull(outSegmentPosition, "outSegmentPosition");
        Intrinsics.checkParameterIsNotNull(tracks, "tracks");
        if (tracks.isEmpty()) {
            outSegmentPosition[0] = -1;
            outSegmentPosition[1] = 0;
            found = false;
        } else {
            // Example: start 1500 and duration 1000 give end 2500; on a track with segments at 0
            // for 1000 and 3000 for 1000, the gap test at j 1 holds (1500 > 1000, 2500 < 3000),
            // giving insert index 1.
            long endTimestamp = startTimestamp + duration;
            int n = tracks.size();
            for (int loopIndex = startIndex; loopIndex < n; ++loopIndex) {
                CopyOnWriteArrayList<Segment> segments = tracks.get(loopIndex).getSegments();
                Comparator<Segment> comparator = new Comparator<Segment>() {
                    @Override
                    public int compare(Segment p1, Segment  p2) {
                        if (p1!= null && p2 != null) {
                            return  (int)(p1.getTargetTimeRange().getStart() - p2.getTargetTimeRange().getStart());
                        }
                        return 0;
                    }
                };

                // Each searched track's own segment list is sorted by start here, so the search
                // mutates the tracks it is given.
                List<Segment> list = new ArrayList<>(segments);
                Collections.sort(list, comparator);
                segments.clear();
                segments.addAll(list);

                // An empty track gets its flag reset to 0 before it is chosen.
                if (tracks.get(loopIndex).getSegments().isEmpty()) {
                    tracks.get(loopIndex).setFlag(0);
                }

                if (segments.isEmpty()) {
                    outSegmentPosition[0] = loopIndex;
                    outSegmentPosition[1] = 0;
                    break;
                }

                // With two or more segments each pair j-1, j is checked in order; the before-first
                // test runs only at j 1 and the after-last test only at the last j.
                if (segments.size() != 1) {
                    int endIndex = segments.size();
                    for (int j = 1; j < endIndex; ++j) {
                        // 查找每个间隙
                        Segment prevSegment = segments.get(j - 1);
                        Segment currSegment = segments.get(j);
                        long prevStartTime = prevSegment.getTargetTimeRange().getStart();
                        long prevDuration = prevSegment.getTargetTimeRange().getDuration();
                        long currStartTime = currSegment.getTargetTimeRange().getStart();
                        long currDuration = currSegment.getTargetTimeRange().getDuration();

                        if (j == 1 && endTimestamp < prevSegment.getTargetTimeRange().getStart()) {
                            // 在第一个片段之前
                            outSegmentPosition[0] = loopIndex;
                            outSegmentPosition[1] = 0;
                            break;
                        }

                        // Gap edges are strict: a range that starts exactly at the previous
                        // segment's end, or ends exactly at the next one's start, does not fit
                        // here.
                        if (startTimestamp > (prevStartTime + prevDuration) && endTimestamp < currStartTime) {
                            // 位于j-1片段和j片段的间隙中
                            outSegmentPosition[0] = loopIndex;
                            outSegmentPosition[1] = j;
                            break;
                        }

                        // Unlike the gap test, starting exactly at the last segment's end is
                        // accepted here.
                        if (j == (segments.size()- 1) && (currStartTime + currDuration) <= startTimestamp) {
                            // 位于片段结尾之后

                            // 令target 为最后一个片段的后方
                            outSegmentPosition[0] = loopIndex;
                            outSegmentPosition[1] = j + 1;
                            break;
                        }

                    }
                } else {
                    Segment segment = segments.get(0);
                    long segmentStartTime = segment.getTargetTimeRange().getStart();
                    long segmentDuration = segment.getTargetTimeRange().getDuration();
                    if (endTimestamp < segment.getTargetTimeRange().getStart()) {
                        // 在第一个片段之前
                        outSegmentPosition[0] = loopIndex;
                        outSegmentPosition[1] = 0;
                        break;
                    }
                    // Here too a start equal to the segment's end counts as after it.
                    if (startTimestamp >= (segmentStartTime + segmentDuration)) {
                        // 在第一个片段后方
                        outSegmentPosition[0] = loopIndex;
                        outSegmentPosition[1] = 1;
                        break;
                    }
                }
                // Breaks inside the gap loop only leave that loop, so this check stops the track
                // loop once a slot is set.
                if (outSegmentPosition[0] >= 0) {
                    break;
                }
            }
            // Found only if some track set slot 0; otherwise slot 1 keeps its earlier value.
            found = outSegmentPosition[0] >= 0;
        }
        return found;
    }

    /**
     * Returns the end of the last segment in list order, or 0 when the id is unknown or the track
     * has no segments; this is the track's end only when its segments are sorted by start.
     */
    public final long getTrackDuration(DraftService draftService, String trackId) {
        Track track = draftService.getTrack(trackId);
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                Segment lastSegment = lastOrNull(segments);
                if (lastSegment != null) {
                    return (lastSegment.getTargetTimeRange().getStart() + lastSegment.getTargetTimeRange().getDuration());
                }
            }
        }
        return 0;
    }

    /**
     * Walks back from the last track of trackType, removing each empty one from both the project
     * and the draft, and stops at the first non-empty track or right after removing index
     * maxCount.
     */
    public final void removeUnusedTracks(DraftService draftService, int maxCount, String trackType) {
        List<Track> tracks = new ArrayList<>();
        for (Track track : draftService.getTracksInCurProject()) {
            if (Intrinsics.areEqual(track.getType(), trackType)) {
                tracks.add(track);
            }
        }

        int count = tracks.size() - 1;
        // Returns at once when there are at most maxCount tracks of this type, for example none at
        // all.
        if (count < maxCount) return;

        // Example: four tracks where index 1 holds segments and 2 and 3 are empty, maxCount 1:
        // removes 3, then 2, then stops at 1.
        while (true) {
            Track currTrack = tracks.get(count);
            if (!currTrack.getSegments().isEmpty()) {
                break;
            }
            draftService.removeTrackFromProject(currTrack.getId());
            draftService.removeTrack(currTrack.getId());
            if (count == maxCount) break;
            --count;
        }
        return;
    }

    /**
     * Returns null for an empty list; a null list throws NullPointerException on isEmpty.
     */
    public static final <T> T lastOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : (T)list.get(list.size() - 1);
    }
}
