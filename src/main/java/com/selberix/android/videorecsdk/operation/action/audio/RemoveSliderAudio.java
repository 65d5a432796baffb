/*
 * Removes a recorded audio segment from the draft, found by its referenceId rather than its
 * segment id. It scans every "audio" track for a segment whose meta type is "record" and whose
 * referenceId matches. It then marks that segment's file for deletion at JVM exit, removes the
 * segment, prunes unused audio tracks and refreshes the edit timeline. A RemoveSliderAudioResponse
 * is returned on success, and null when no segment matches.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class RemoveSliderAudio extends AudioAction {

    /**
     * The id Recorder stores in the segment metadata when it adds the recording.
     */
    private String referenceId;
    public RemoveSliderAudio(String referenceId) {
        this.referenceId = referenceId;
    }


    @Override
    public Object execute(ActionService actionService, boolean isRouteReverse,
            Function1<Response, Boolean> callback) {

        Segment segment = null;

        // Each match overwrites the previous one, so if several match, the last one in track and
        // segment order is removed.
        for (Track track : actionService.getDraftService().getCurProject().getTracks()) {

            if (track.getType().equals("audio")) {
                for (Segment candidate : track.getSegments()) {
                    if (SegmentServiceImpl.getMetaType(candidate).equals("record")
                            && SegmentServiceImpl.getReferenceId(candidate).equals(referenceId)) {
                        segment = candidate;
                    }
                }
            }
        }


        RemoveSliderAudioResponse removeResponse;
        if (segment != null) {
            String trackId = SegmentServiceImpl.getTrackId(segment);
            // The owner track is looked up by the track id held in the segment's metadata.
            Track ownerTrack = actionService.getDraftService().getTrack(trackId);
            if (ownerTrack != null) {
                CopyOnWriteArrayList segments = ownerTrack.getSegments();
                if (segments != null) {
                    Iterator iterator = segments.iterator();
                    int index = 0;

                    while (true) {
                        int foundIndex;
                        if (iterator.hasNext()) {
                            Segment current = (Segment) iterator.next();
                            // Segments are compared by id, not by reference.
                            if (!Intrinsics.areEqual(current.getId(), segment.getId())) {
                                ++index;
                                continue;
                            }

                            foundIndex = index;
                            if (SegmentServiceImpl.getMetaType(current).equals("record")) {
                                String path = SegmentServiceImpl.getPath(current);
                                if (!TextUtils.isEmpty(path)) {
                                    // deleteOnExit only schedules deletion at JVM exit, so the
                                    // file stays on disk until then. Any exception is ignored and
                                    // removal still goes ahead.
                                    try {
                                        (new File(path)).deleteOnExit();
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        } else {
                            foundIndex = -1;
                        }

                        Integer boxedIndex = foundIndex;
                        if (boxedIndex != null) {
                            boxedIndex.intValue();
                        }
                        break;
                    }
                }
            }

            // The segment is removed even when its owner track or segment list was not found
            // above.
            actionService.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(segment), segment.getId());
            TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), 3, "audio");
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(),
                    (Long) null);
            removeResponse = new RemoveSliderAudioResponse();
        } else {
            removeResponse = null;
        }

        return removeResponse;
    }
}
