/*
 * Pauses both the edit service and the editor view, then moves the editor view to the start of the
 * video-track segment at videoIndex and leaves playback paused. A missing track, a missing segment
 * list or an index at or past the end skips the seek. No response is sent, and execute returns
 * null.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.concurrent.CopyOnWriteArrayList;

public class PlaySpecificVideoIndex extends Action {
    private final int videoIndex;

    public PlaySpecificVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }


    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        actionService.getEditService().pause();
        actionService.getEditorViewService().pauseVideo();

        Track track = actionService.getDraftService().getVideoTrack();
        if (track != null) {
            CopyOnWriteArrayList<Segment> collections = track.getSegments();
            // videoIndex must be non-negative, because only the upper bound is checked here and
            // get throws on a negative index.
            if (collections != null && collections.size() > videoIndex) {
                Segment segment = collections.get(videoIndex);
                Segment.TimeRange timeRange = segment.getTargetTimeRange();
                actionService.getEditorViewService().seekVideo(timeRange.getStart());
            }
        }
        return null;
    }
}
