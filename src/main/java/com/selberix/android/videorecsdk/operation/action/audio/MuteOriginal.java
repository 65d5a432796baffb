/*
 * Mutes or restores the sound of every segment on the project's video track. execute pauses
 * playback and walks the track's segments, setting each one's volume in the engine and in the
 * draft. It then passes the flag to the editor view and stores it in the project config. undo and
 * redo go through Action.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class MuteOriginal extends Action {
    private final boolean mute;

    public MuteOriginal(boolean mute) {
        this.mute = mute;
    }

    public final boolean isMute() {
        return this.mute;
    }

    @Override
    public String toString() {
        return "MuteOriginal(isMute=" + this.mute + ")";
    }

    @Override
    public Object execute(ActionService actionService, boolean isUndo, Function1<Response, Boolean> callback) {
        // Runs even when the project has no video track.
        actionService.getEditService().pause();
        Track track = actionService.getDraftService().getVideoTrack();
        if (track != null) {
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            if (segments != null) {
                int index = 0;
                Iterator iterator = segments.iterator();
                while (iterator.hasNext()) {
                    Segment segment = (Segment) iterator.next();
                    // The loop position is used as the engine clip index on track 0, so draft
                    // order must match engine order.
                    int idx = index++;
                    if (mute) {
                        // Saves the volume to restore later. A segment at 60 stores 60 and drops
                        // to 0. A segment already at 0 stores 100, so unmuting makes it audible. A
                        // second mute in a row therefore replaces a stored 60 with 100.
                        if (segment.getVolume() != 0.0f) {
                            segment.setLastNonZeroVolumn(segment.getVolumn());
                        } else {
                            segment.setLastNonZeroVolumn(100.0f);
                        }
                        actionService.getEditService().adjustVolume(0, idx, 0.0f);
                        segment.setVolumn(0.0f);
                    } else {
                        // Restores the saved value in both the engine and the draft.
                        actionService.getEditService().adjustVolume(0, idx, segment.getLastNonZeroVolumn());
                        segment.setVolumn(segment.getLastNonZeroVolumn());
                    }
                }
            }
        }
        // The view and the project config are updated even when the video track or its segment
        // list is null.
        actionService.getEditorViewService().muteOriginal(mute);
        actionService.getDraftService().getCurProject().getConfig().setVideoMute(mute);
        // The response echoes the requested state.
        return new MuteOriginalResponse(mute);
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord record,
                       Function1<Response, Boolean> callback) {
        return super.redo(actionService, record, callback);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord record,
                       Function1<Response, Boolean> callback) {
        return super.undo(actionService, record, callback);
    }
}
