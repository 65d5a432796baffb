/*
 * Declares the segment store, keyed by id. removeSegment here takes one id, while TrackService
 * declares a two-argument removeSegment, so in DraftService the two stand as overloads.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.Pair;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;

import java.util.List;

/**
 * The segment store: segments by id, each pointing at a material.
 */
public interface SegmentService {

    Segment copySegment(String segmentId);

    Segment createSegment(Material material);

    void fillSegments(List<Segment> segments);

    Segment getSegment(String segmentId);

    List<Segment> getSegmentsWithType(String type);

    Segment removeSegment(String segmentId);

    void resetAll();

    /**
     * This Pair is the one from the common package, not the support.v4 Pair that DraftService
     * uses.
     */
    Pair<Segment, Segment> splitSegment(String segmentId, long time);
}
