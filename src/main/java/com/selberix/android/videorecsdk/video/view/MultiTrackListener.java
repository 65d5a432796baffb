/*
 * Timeline callbacks on top of ScrollHandler scrolling: drag start and end with an offset, segment
 * start and duration changes with a seek type, transition taps, selection and time changes.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.multitrack.ScrollHandler;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

public interface MultiTrackListener extends ScrollHandler {
    void onDragStart();

    void onDragComplete(SegmentInfo segment, int offset);

    void onStartAndDuration(SegmentInfo segment, int start, int duration, int seekType);

    void onTransitionClick(SegmentInfo segment);

    void onSelectSegment(SegmentInfo segmentInfo);

    void onUpMoveChange(long time);
}
