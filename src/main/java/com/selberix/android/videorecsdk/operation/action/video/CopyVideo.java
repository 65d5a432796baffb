/*
 * Duplicates the video segment found at timelineOffset by asking the edit service to add a video
 * right after it. execute looks up the segment's index, places the new video at index + 1 with a
 * timeline offset just past the source segment's end, and returns a CopyVideoResponse carrying
 * that index. Undo and redo are passed straight to VideoAction.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * 复制单个视频
 */
public class CopyVideo extends VideoAction {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        Response response = null;
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (videoTrack != null) {
            // Only timelineOffset picks the source. Any index outside the segment list returns
            // null without touching the editor.
            int index = findVideoIndex(videoTrack, timelineOffset);
            if (index < 0 || index >= videoTrack.getSegments().size()) {
                return response;
            }
            Segment videoSegment = videoTrack.getSegments().get(index);

            // Example: a source whose target range ends at 8000 gives the copy an offset of 8100.
            long newTimelinOffset = videoSegment.getTargetTimeRange().getEnd() + 100;


            // The copy is inserted right after the source, so a source at index 2 puts the copy at
            // index 3. The first argument is 0 and both middle arguments are null.
            actionService.getEditService().addVideo(0, index + 1, null, null, newTimelinOffset);


            // The track id is this action's own field, the segment id is an empty string, and
            // copyIndex is index + 1.
            response = new CopyVideoResponse(trackId, "" , index + 1);
        }
        return response;
    }

    /**
     * Posts the same addVideo call through UIHandler.postOnUiThread with 0 as its first argument;
     * the posted function returns true.
     */
    private void addVideo(final VEService veService, final long timelineOffset, int currentIndex) {
        UIHandler.postOnUiThread(0, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                veService.addVideo(0, currentIndex, null, null, timelineOffset);
                return true;
            }
        });

    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.redo(actionService, record, callback);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.undo(actionService, record, callback);
    }


    private final String trackId;
    private final String segmentId;
    private final long timelineOffset;
    private final String copySegmentId;


    public final String getTrackId() {
        return this.trackId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final String getCopySegmentId() {
        return this.copySegmentId;
    }

    @Override
    public String toString() {
        return "CopyVideo(trackId=" + this.trackId + ", genId=" + this.segmentId + ", timelineOffset=" + this.timelineOffset
                + ", copySegmentId=" + this.copySegmentId + ")";
    }

    public CopyVideo() {
        this((String) null, (String) null, 0L, (String) null);
    }


    public CopyVideo(String trackId, String segmentId, long timelineOffset, String copySegmentId) {
        super();
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.copySegmentId = copySegmentId;
    }
}
