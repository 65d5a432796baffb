/*
 * Declares the track store: creating, finding, listing, removing and initialising tracks, and
 * placing segments on them. There are three addSegment overloads: by track id alone, by track id
 * with an index, and by Track object with an index.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;

import java.util.List;

/**
 * The track store: tracks by id and the segments placed on them.
 */
public interface TrackService {

    Segment removeSegment(String trackId, String segmentId);

    void addSegment(String trackId, Segment segment);

    void addSegment(String trackId, int theIndex, Segment segment);

    void addSegment(Track track, int theIndex, Segment segment);

    Track createTrack(String type, boolean isMainTrack);

    List<Segment> getSegments(String trackId);

    List<Track> getTracksByType(String trackType);

    void initTracks(List<Track> tracks);

    Track getVideoTrack();

    Track getTrack(String trackId);

    /**
     * getAnimPath is a Function2 over String and Long; this interface fixes only its types.
     */
    void concatenateVideoTrack(boolean allTransitionIsValid, Function2<String, Long, String> getAnimPath);

    void resetAll();

    Track removeTrack(String trackId);
}
