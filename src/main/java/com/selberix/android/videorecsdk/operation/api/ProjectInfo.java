/*
 * Holds one project's data: its id, duration, cover, canvas settings, per-segment canvas list,
 * material list and the tracks that hold its segments, plus a director name that can be changed
 * later. Plain getters return the stored references as they are. The three lookups, getSegment,
 * getSegmentsWithType and getTacks, each call checkProjectInfo first. That call walks every track
 * and each of its segments to rebuild three HashMaps, and the lookup then reads one of them. So a
 * lookup always reflects what the tracks list holds at that moment, at the cost of a full walk on
 * every call.
 */
package com.selberix.android.videorecsdk.operation.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProjectInfo {
    private final String id;
    private final long duration;
    private final boolean videoMute;
    private final List<TrackInfo> tracks;
    /**
     * Kept apart from tracks and never read by the lookups, so it is indexed only if the same
     * track is also inside tracks.
     */
    private final TrackInfo videoTrack;
    private final int recordIndex;
    private final String cover;
    private final CanvasInfo canvasInfo;
    private final List<SegmentCanvasInfo> segmentCanvasList;
    private final List<MaterialUsedInfo> materialList;
    private final boolean subtitleSync;

    /**
     * The only non-final field, changed through setDirectorName.
     */
    private String directorName;

    public ProjectInfo(String id, long duration, boolean videoMute, List<TrackInfo> tracks,
                       TrackInfo videoTrack, int recordIndex, String cover, String directorName,
                       CanvasInfo canvasInfo, List<SegmentCanvasInfo> segmentCanvasList,
                       List<MaterialUsedInfo> materialList, boolean subtitleSync) {
        this.id = id;
        this.duration = duration;
        this.videoMute = videoMute;
        // The list is stored by reference. Because the maps are rebuilt on each lookup, a caller's
        // later changes to this list show up in the next lookup. It must not be null, and no track
        // in it may return a null segment list, or the for-each loops in checkProjectInfo throw
        // NullPointerException.
        this.tracks = tracks;
        this.videoTrack = videoTrack;
        this.recordIndex = recordIndex;
        this.cover = cover;
        this.directorName = directorName;

        this.canvasInfo = canvasInfo;
        this.segmentCanvasList = segmentCanvasList;
        this.materialList = materialList;
        this.subtitleSync = subtitleSync;
    }

    public final CanvasInfo getCanvasInfo() {
        return this.canvasInfo;
    }

    public final String getCover() {
        return this.cover;
    }

    public final String getDirectorName() {
        return this.directorName;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getId() {
        return this.id;
    }

    public final List<MaterialUsedInfo> getMaterialList() {
        return this.materialList;
    }

    public final int getRecordIndex() {
        return this.recordIndex;
    }

    /**
     * Maps each track type to the tracks of that type, in list order. Only checkProjectInfo fills
     * it.
     */
    private HashMap<String, ArrayList<TrackInfo>> trackMap = new HashMap<>();
    /**
     * Keyed by segment id, not by type. If two segments share an id, the one found later in the
     * walk replaces the earlier one.
     */
    private HashMap<String, SegmentInfo> segmentTypeMap = new HashMap<>();
    /**
     * Maps each segment type to the segments of that type across all tracks, in track order and
     * then segment order.
     */
    private HashMap<String, ArrayList<SegmentInfo>> segmentMap = new HashMap<>();

    // Rebuilds the lookup maps: segments by id, segments by type and tracks by type.
    private final void checkProjectInfo() {
        // Clearing first keeps entries from an earlier call, such as segments since removed, out
        // of the new result. Each rebuild creates fresh lists, so a list handed out by an earlier
        // lookup is not changed by later rebuilds.
        segmentTypeMap.clear();
        trackMap.clear();
        segmentMap.clear();

        for (TrackInfo trackInfo : tracks) {
            for (SegmentInfo segmentInfo : trackInfo.getSegments()) {
                segmentTypeMap.put(segmentInfo.getId(), segmentInfo);
                String segmentType = segmentInfo.getType();

                // Example: track A holds s1 of type "video" and s2 of type "text", and track B
                // holds s3 of type "video". The rebuild yields {"video": [s1, s3], "text": [s2]}.
                if (segmentMap.containsKey(segmentType)) {
                    ArrayList<SegmentInfo> segments = segmentMap.get(segmentType);
                    segments.add(segmentInfo);
                } else {
                    ArrayList<SegmentInfo> segments = new ArrayList<>();
                    segments.add(segmentInfo);

                    segmentMap.put(segmentType, segments);
                }
            }

            // Tracks are grouped after their segments, so a track with no segments still gets an
            // entry under its type.
            String trackType = trackInfo.getType();
            if (trackMap.containsKey(trackType)) {
                ArrayList<TrackInfo> trackList = trackMap.get(trackType);
                trackList.add(trackInfo);
            } else {
                ArrayList<TrackInfo> trackList = new ArrayList<>();
                trackList.add(trackInfo);

                // This logs only when a track type is first seen in a rebuild, so each type is
                // logged once per lookup call.
                Log.d("TrackType", trackType + ":" + trackInfo.toString());

                trackMap.put(trackType, trackList);
            }
        }
    }

    /**
     * Returns null when no segment has this id.
     */
    public final SegmentInfo getSegment(String segmentId) {
        checkProjectInfo();
        HashMap<String, SegmentInfo> map = segmentTypeMap;

        return (map != null) ? map.get(segmentId) : null;
    }

    public final List<SegmentCanvasInfo> getSegmentCanvasList() {
        return this.segmentCanvasList;
    }

    /**
     * Returns the live internal list for this type, or null when no segment has the type. A list
     * that is returned is never empty, because lists are created only when a segment is added.
     */
    public final List<SegmentInfo> getSegmentsWithType(String type) {
        checkProjectInfo();
        HashMap<String, ArrayList<SegmentInfo>> map = segmentMap;

        return(map != null) ? map.get(type) : null;
    }

    public final boolean getSubtitleSync() {
        return subtitleSync;
    }

    /**
     * Works like getSegmentsWithType, but for track types. It returns null for an unknown type.
     */
    public final List<TrackInfo> getTacks(String type) {
        checkProjectInfo();
        HashMap<String, ArrayList<TrackInfo>> map = trackMap;

        return(map != null) ? map.get(type) : null;
    }

    public final List<TrackInfo> getTracks() {
        return this.tracks;
    }

    public final boolean getVideoMute() {
        return this.videoMute;
    }

    public final TrackInfo getVideoTrack() {
        return this.videoTrack;
    }

    public final void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    @Override
    public String toString() {
        return "ProjectInfo(id=" + this.id + ", duration=" + this.duration + ", videoMute=" + this.videoMute + ", tracks=" + this.tracks + ", videoTrack=" + this.videoTrack + ", recordIndex=" + this.recordIndex + ", cover=" + this.cover + ", directorName=" + this.directorName + ", canvasInfo=" + this.canvasInfo + ", segmentCanvasList=" + this.segmentCanvasList + ", materialList=" + this.materialList + ", subtitleSync=" + this.subtitleSync + ")";
    }
}
