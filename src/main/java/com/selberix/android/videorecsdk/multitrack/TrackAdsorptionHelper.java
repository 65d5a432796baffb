/*
 * Snaps dragged or clipped segment times onto nearby time points. updateTimePoint gathers into a
 * shared static list the start and end of every video segment, the ends of the other segments on
 * tracks of the current segment's type, and asTime. That list is sorted. doAdsorptionOnClip and
 * doAdsorptionOnDrag read only this cached list, so they see points from the last update until
 * clearTimePoint empties it. The snap distance shrinks as scale grows.
 */
package com.selberix.android.videorecsdk.multitrack;

import com.selberix.android.videorecsdk.operation.api.ProjectInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.operation.api.TrackInfo;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TrackAdsorptionHelper {

    public static final TrackAdsorptionHelper INSTANCE = new TrackAdsorptionHelper();

    private static double scale = 1.0;


    private static List<Long> timePoints = new ArrayList<>();


    /**
     * The window is 100 time units divided by scale: scale 2 gives 50 and scale 0.5 gives 200.
     */
    private final double adsorptionThreshold() {
        return 100 / scale;
    }


    public final void updateTimePoint(long asTime, SegmentInfo currentSeg) {
        timePoints = collectTimePoints(asTime, currentSeg);
    }


    private final List<Long> collectTimePoints(final long asTime, final SegmentInfo currentSeg) {
        // The current segment's track is found by id. If none matches, targetTrackType stays null
        // and only video points are gathered.
        TrackInfo trackInfo = null;

        ProjectInfo projectInfo = ProjectUtil.INSTANCE.getProjectInfo();
        List<TrackInfo> trackInfos = projectInfo != null ? projectInfo.getTracks() : null;
        if (trackInfos != null) {
            Iterator<TrackInfo> iterator = trackInfos.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                TrackInfo next = iterator.next();
                if (!next.getId().equals(currentSeg.getTrackId())) {
                    continue;
                } else {
                    trackInfo = next;
                    break;
                }
            }
        }
        TrackInfo targetTrack = trackInfo;
        String targetTrackType = targetTrack != null ? targetTrack.getType() : null;
        List<Long> tempTimePoints = new ArrayList<>();
        List<TrackInfo> allTracks = projectInfo != null ? projectInfo.getTracks() : null;
        if (allTracks != null) {
            Iterator<TrackInfo> trackIterator = allTracks.iterator();
            while (trackIterator.hasNext()) {
                TrackInfo track = trackIterator.next();
                // Video tracks are matched first, so their segments, including the current one,
                // always add points. A track of another type adds points only if its type matches
                // targetTrackType.
                if (track.getType().equals("video")) {
                    Iterator<SegmentInfo> videoSegments = track.getSegments().iterator();
                    while (videoSegments.hasNext()) {
                        SegmentInfo videoSegment = videoSegments.next();
                        tempTimePoints.add( videoSegment.getTargetTimeRange().getStart());
                        tempTimePoints.add( videoSegment.getTargetTimeRange().getEnd());
                    }
                } else if (track.getType().equals(targetTrackType)) {
                    List<SegmentInfo> otherSegments = new ArrayList<>();
                    for (SegmentInfo segment : track.getSegments()) {
                        // The segment being moved is left out, so it cannot snap to itself.
                        if (!segment.getId().equals(currentSeg.getId())) {
                            otherSegments.add(segment);
                        }
                    }
                    Iterator<SegmentInfo> otherIterator = otherSegments.iterator();
                    while (otherIterator.hasNext()) {
                        SegmentInfo otherSegment = otherIterator.next();

                        tempTimePoints.add(otherSegment.getTargetTimeRange().getStart());
                        tempTimePoints.add( otherSegment.getTargetTimeRange().getEnd());
                    }
                }
            }
        }

        tempTimePoints.add(asTime);
        // remove consecutive duplicate points
        long lastItem = -1L;
        // Walking backwards removes a value equal to the one after it in insertion order: [0,
        // 5000, 5000, 8000] becomes [0, 5000, 8000]. Equal values that are not neighbours stay,
        // including after the sort.
        for (int i = tempTimePoints.size() - 1; i >= 0; i--) {
            long item = tempTimePoints.get(i);
            if (item == lastItem) {
                tempTimePoints.remove(i);
            }
            lastItem = item;
        }
        Collections.sort(tempTimePoints);
        return tempTimePoints;
    }

    /**
     * clear cache points
     */
    public final void clearTimePoint() {
        // Empties the shared list in place.
        timePoints.clear();
    }

    /**
     * snap offset for a clip begin, or null when no point is close enough
     */
    public final Long doAdsorptionOnClip(long begin, long totalDuration) {
        Long newBegin = null;
        // Takes the first, that is the smallest, point within the window. With points [0, 3000],
        // begin 2960, scale 1 and totalDuration 1000, the result is 3000 − 1000 = 2000.
        for (long point : timePoints) {
            if (Math.abs(point - begin) >= INSTANCE.adsorptionThreshold()) {
                continue;
            }
            newBegin = Long.valueOf(point - totalDuration);
            break;
        }
        return newBegin;
    }

    /**
     * snap offset for a dragged segment, Long.MIN_VALUE when no point is close enough
     */

    public final long doAdsorptionOnDrag(HorizontallyState horState, long asBegin, long asEnd, long totalBegin, long totalEnd) {
        long tempBegin = Long.MIN_VALUE;
        long tempEnd = Long.MIN_VALUE;
        List<Long> beginList = new ArrayList<>();
        for (Long candidate : timePoints) {
            long value = ((Number) candidate).longValue();
            // For LEFT, only points at or before totalBegin are kept; for any other state, only
            // points at or after it.
            if (horState == HorizontallyState.LEFT ? value <= totalBegin : value >= totalBegin) {
                beginList.add(candidate);
            }
        }
        Iterator<Long> beginIterator = beginList.iterator();
        while (beginIterator.hasNext()) {
            long point = beginIterator.next().longValue();
            if (Math.abs(point - asBegin) < INSTANCE.adsorptionThreshold()) {
                // The list is sorted, so the last point in the window wins. The result is an
                // offset from totalBegin.
                tempBegin = point - totalBegin;
            }
        }
        List<Long> selectedEndList = new ArrayList<>();
        for (Long endCandidate : timePoints) {
            long endValue = ((Number) endCandidate).longValue();
            if (horState == HorizontallyState.LEFT ? endValue <= totalEnd : endValue >= totalEnd) {
                selectedEndList.add(endCandidate);
            }
        }
        Iterator<Long> endIterator = selectedEndList.iterator();
        while (endIterator.hasNext()) {
            long endPoint = endIterator.next().longValue();
            if (Math.abs(endPoint - asEnd) < INSTANCE.adsorptionThreshold()) {
                tempEnd = endPoint - totalEnd;
            }
        }
        // If one side has no match, max returns the other side's offset, because MIN_VALUE is the
        // smallest long. If neither matches, the result is MIN_VALUE. If both match, the smaller
        // offset wins: begin 50 and end −20 give −20.
        return tempBegin == Long.MIN_VALUE || tempEnd == Long.MIN_VALUE ? Math.max(tempBegin, tempEnd) : Math.min(tempBegin, tempEnd);
    }


    public final double getScale() {
        return scale;
    }

    /**
     * Zoom factor used only by the snap window.
     */
    public final void setScale(double d) {
        scale = d;
    }
}
