/*
 * Keeps the draft's tracks in a map keyed by id and remembers which one is the video track, then
 * adds, removes and lists segments inside them. Tracks enter the map through createTrack,
 * initTracks or the Track overload of addSegment, and the string-id overloads only act on tracks
 * already there. Every segment insert or removal also stamps the segment's track id through
 * SegmentServiceImpl.setTrackId, so segment and track stay linked. concatenateVideoTrack lays the
 * video track's segments end to end and stores the total in the track's extension bundle.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.draft.api.TrackService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackServiceImpl extends BaseService implements TrackService {
    /**
     * The only store of tracks, keyed by track id; a plain HashMap, so iteration order is not
     * creation order.
     */
    private final HashMap<String, Track> tracks = new HashMap<>();
    /**
     * Id of the most recent "video" track given to createTrack or initTracks; removeTrack leaves
     * it set, so getVideoTrack then finds nothing in the map and returns null.
     */
    private String videoTrackId;

    private final Track findTrackById(String id) {
        return this.tracks.get(id);
    }

    private final void putTrack(String id, Track track) {
        this.tracks.put(id, track);
    }

    private final Track removeTrackById(String id) {
        return this.tracks.remove(id);
    }

    @Override
    public Segment removeSegment(String trackId, String segmentId) {
        CopyOnWriteArrayList<Segment> segments;
        Segment segment = null;
        Track track = this.findTrackById(trackId);
        if (track != null) {
            segments = track.getSegments();
        } else {
            segments = null;
        }
        if (segments != null) {
            Iterator<Segment> iterator = segments.iterator();
            while (iterator.hasNext()) {
                Segment item = iterator.next();
                if (!Intrinsics.areEqual(item.getId(), segmentId)) continue;
                segments.remove(item);
                Intrinsics.checkExpressionValueIsNotNull(item, "item");
                SegmentServiceImpl.setTrackId(item, "");
                segment = item;
                break;
            }
            // Runs whenever the list is empty after the loop, even when nothing matched, so an
            // empty track always ends with flag 0.
            if (segments.isEmpty()) {
                Log.i("BaseOperation", "segment is empty,set track flag to zero");
                track = this.getTrack(trackId);
                if (track != null) {
                    track.setFlag(0);
                }
            }
        }
        return segment;
    }

    @Override
    public void addSegment(String trackId, Segment segment) {
        Track track = this.findTrackById(trackId);
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                segments.add(segment);
            }
        }
        SegmentServiceImpl.setTrackId(segment, trackId);
    }

    @Override
    public void addSegment(String trackId, int newSegmentIdx, Segment segment) {
        Track track = this.findTrackById(trackId);
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                segments.add(newSegmentIdx, segment);
            }
        }
        SegmentServiceImpl.setTrackId(segment, trackId);
    }

    @Override
    public void addSegment(Track track, int newSegmentIdx, Segment segment) {
        String id = track.getId();
        Track currentTrack = this.findTrackById(id);
        if (currentTrack != null) {
            CopyOnWriteArrayList<Segment> segments = currentTrack.getSegments();
            if (segments != null) {
                segments.add(newSegmentIdx, segment);
            }
        } else {
            currentTrack = track;
            this.tracks.put(track.getId(), currentTrack);
            if (currentTrack.getSegments() == null) {
                currentTrack.setSegments(new CopyOnWriteArrayList<Segment>());
            }
            CopyOnWriteArrayList<Segment> segments = currentTrack.getSegments();
            if (segments != null) {
                segments.add(newSegmentIdx, segment);
            }
        }
        SegmentServiceImpl.setTrackId(segment, currentTrack.getId());
    }

    @Override
    public Track createTrack(String type, boolean flagged) {
        Track track = new Track(this.genId(), type, new CopyOnWriteArrayList<Segment>(), 0);
        String id = track.getId();
        this.putTrack(id, track);
        if (Intrinsics.areEqual("video", type)) {
            String trackId = track.getId();
            this.videoTrackId = trackId;
        }
        if (flagged) {
            int flag = track.getFlag();
            track.setFlag(flag |= 1);
        }
        return track;
    }

    @Override
    public List<Segment> getSegments(String trackId) {
        Track track = this.findTrackById(trackId);
        CopyOnWriteArrayList<Segment> segments = null;
        if (track != null) {
            segments = track.getSegments();
        }
        if (segments == null) {
            segments = new CopyOnWriteArrayList<Segment>();
        }
        for (Segment segment : segments) {
            SegmentServiceImpl.setTrackId(segment, trackId);
        }
        return segments;
    }

    @Override
    public List<Track> getTracksByType(String trackType) {
        Set<Map.Entry<String, Track>> entries = this.tracks.entrySet();
        ArrayList<Track> result = new ArrayList<Track>();
        Iterator<Map.Entry<String, Track>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next().getValue();
            if (!track.getType().equals(trackType)) continue;
            result.add(track);
        }
        return result;
    }

    @Override
    public void initTracks(List<Track> trackList) {
        for (Track track : trackList) {
            this.tracks.put(track.getId(), track);
            if (!Intrinsics.areEqual("video", track.getType())) continue;
            String id = track.getId();
            this.videoTrackId = id;
        }
    }

    @Override
    public Track getVideoTrack() {
        Track track = null;
        if (this.videoTrackId != null) {
            track = this.findTrackById(this.videoTrackId);
        }
        return track;
    }

    @Override
    public Track getTrack(String trackId) {
        return this.findTrackById(trackId);
    }

    @Override
    public void concatenateVideoTrack(boolean recalculate, Function2<String, Long, String> callback) {
        Track track = this.getVideoTrack();
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (!recalculate) {
                Comparator<Segment> comparator = new Comparator<Segment>() {

                    @Override
                    public int compare(Segment first, Segment second) {
                        // Ascending order of current start time.
                        return (int) (first.getTargetTimeRange().getStart() - second.getTargetTimeRange().getStart());
                    }
                };
                // Sorts a copy, then refills the same list instance, so the track keeps its list
                // object.
                List<Segment> list = new ArrayList<Segment>(segments);
                Collections.sort(list, comparator);
                segments.clear();
                segments.addAll(list);
            }
            if (!segments.isEmpty()) {
                // Example: durations 3000 and 2000 give starts 0 and 3000, each start being the
                // previous start plus the previous duration.
                segments.get(0).getTargetTimeRange().setStart(0L);
                if (callback != null) {
                    String segmentId = segments.get(0).getId();
                    long start = segments.get(0).getTargetTimeRange().getStart();
                    callback.invoke(segmentId, start);
                }
                int index = 1;
                int n = segments.size();
                while (index < n) {
                    Segment.TimeRange timeRange = segments.get(index - 1).getTargetTimeRange();
                    long previousStart = timeRange.getStart();
                    long offset = timeRange.getDuration();
                    segments.get(index).getTargetTimeRange().setStart(previousStart + offset);
                    if (callback != null) {
                        String segmentId = segments.get(index).getId();
                        offset = segments.get(index).getTargetTimeRange().getStart();
                        callback.invoke(segmentId, offset);
                    }
                    ++index;
                }
                // The total is the last segment's end, written under "duration"; an empty list
                // skips all of this and leaves the stored duration unchanged.
                Segment lastSegment = TrackServiceImpl.lastOrNull(segments);
                if (lastSegment != null) {
                    long duration = lastSegment.getTargetTimeRange().getEnd();
                    TrackServiceImpl.setDuration(track, duration);
                    if (callback != null) {
                        callback.invoke("", duration);
                    }
                }
            }
        }
    }

    @Override
    public void resetAll() {
        this.tracks.clear();
        this.videoTrackId = null;
    }

    @Override
    public Track removeTrack(String trackId) {
        return this.removeTrackById(trackId);
    }

    /**
     * Reads the value written by setDuration, or 0 when none was stored.
     */
    public static final long getDuration(Track track) {
        return track.getExtensionBundle().getLong("duration", 0L);
    }

    public static final void setDuration(Track track, long value) {
        track.getExtensionBundle().putLong("duration", value);
    }

    /**
     * Returns the final element, or null for an empty list.
     */
    public static final <T> T lastOrNull(List<? extends T> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /**
     * Returns the index of the first segment with start <= time <= start + duration; both bounds
     * are inclusive, so with segments 0..3000 and 3000..5000 a time of 3000 gives index 0. A track
     * with no list returns 0.
     */
    public static final int findVideoIndex(int time, Track track) {
        int i = 0;
        List<Segment> list = track.getSegments();
        if (list != null) {
            boolean found = false;
            for (Segment segment : list) {
                if (segment.getTargetTimeRange().getStart() + segment.getTargetTimeRange().getDuration() >= time
                        && time >= segment.getTargetTimeRange().getStart()) {
                    found = true;
                    break;
                }
                ++i;
            }
            if (!found) {
                i = -1;
            }
        }
        // no segment covers the time: fall back to the last segment
        if (i < 0) {
            i = track.getSegments().size() - 1;
        }
        return i;
    }
}
