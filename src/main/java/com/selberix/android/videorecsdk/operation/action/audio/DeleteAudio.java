/*
 * Deletes one audio segment, found by id, from both the edit engine and the draft. execute looks
 * the segment up in the draft service and removes its engine audio track using the engine index
 * stored on the segment. For a segment whose meta type is "record", it also schedules the file at
 * the segment's path for deletion. It then removes the segment from its draft track, has
 * TrackHelper remove unused audio tracks while keeping keepTrackCount, and rebuilds the timeline
 * from the draft.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeleteAudio extends Action {
    /**
     * Id of the segment to delete. It is looked up again on each execute, so the action holds no
     * segment object.
     */
    private String segmentId;
    /**
     * Passed unchanged to TrackHelper.removeUnusedTracks together with the "audio" track kind.
     */
    private int keepTrackCount = 0;

    public DeleteAudio(String segmentId, int keepTrackCount) {
        this.segmentId = segmentId;
        this.keepTrackCount = keepTrackCount;
    }

    public String getSegmentId() {
        return segmentId;
    }

    public int getKeepTrackCount() {
        return keepTrackCount;
    }

    @Override
    public Object execute(ActionService actionService, boolean isUndo, Function1<Response, Boolean> callback) {
        // An unknown id makes execute return null without touching the engine or the draft.
        Segment segment = actionService.getDraftService().getSegment(segmentId);
        if (segment != null) {
            // The engine track is removed first, while the segment that holds its engine index is
            // still in the draft.
            actionService.getEditService().deleteAudioTrack(SegmentServiceImpl.getVeTrackIndex(segment));
            String trackId = SegmentServiceImpl.getTrackId(segment);
            Track audioTrack = actionService.getDraftService().getTrack(trackId);
            if (audioTrack != null) {
                CopyOnWriteArrayList<Segment> segments = audioTrack.getSegments();
                if (segments != null) {
                    Integer index = null;
                    // Linear scan of the segment's own track for the entry with the same id. The
                    // loop breaks at the first match, so at most one file is handled.
                    Iterator<Segment> iterator = segments.iterator();
                    int tempIndex = -1;
                    while (iterator.hasNext()) {
                        ++tempIndex;
                        Segment tempSegment = iterator.next();
                        if (Intrinsics.areEqual(tempSegment.getId(), segmentId)) {
                            index = tempIndex;
                            String metaType = SegmentServiceImpl.getMetaType(tempSegment);
                            if (metaType.equals("record")) {
                                // 如果是录音合成的 将合成的文件删除
                                String path = SegmentServiceImpl.getPath(tempSegment);
                                if (!TextUtils.isEmpty(path)) {
                                    try {
                                        File file = new File(path);
                                        // deleteOnExit only registers the path for deletion when
                                        // the JVM ends, so the file stays on disk until then.
                                        // Exceptions are swallowed so that a bad path cannot stop
                                        // the delete.
                                        file.deleteOnExit();
                                    } catch (Exception e) {
                                        //do nothing
                                    }
                                }
                            }
                            break;
                        }
                    }
                    if (index != null) {
                        int intValue = index.intValue();
                    }
                }
            }
            // Uses the track id read from the segment, so this step runs even when the track
            // lookup above returned null.
            actionService.getDraftService().removeSegment(SegmentServiceImpl.getTrackId(segment), segmentId);
            TrackHelper.INSTANCE.removeUnusedTracks(actionService.getDraftService(), keepTrackCount, "audio");

            // Rebuilds the engine timeline from the draft after both removals. Null is passed
            // here, where MoveAudio passes the playback position it saved.
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
            // The response's first field gets the segment's track id, and its track index is 0.
            return new DeleteAudioResponse(SegmentServiceImpl.getTrackId(segment), 0);
        } else {
            return null;
        }
    }
}
