/*
 * Seeks the editor and broadcasts the result. execute takes the target from position, or, when
 * that is null, from the editor's current position divided by 1000. It then pauses, finds the
 * index of the video segment whose target range contains the target, and acts on seekFlag. Only
 * the ongoing flag moves the player. The ongoing, last-seek and accurate-clear flags call
 * reportProgress, which can resume playback and publish a PlayProgress. Every call ends by sending
 * a SeekResponse on the seek observable.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.TrackServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.PlayProgress;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.Iterator;
import java.util.List;

public class Seek extends Action {
    /**
     * execute acts only on flags 0, 1 and 897; any other flag skips both the seek and the progress
     * report but still sends the SeekResponse.
     */
    public static final int SEEK_FLAG_LAST_SEEK = 1;
    public static final int SEEK_FLAG_ONGOING = 0;
    public static final int SEEK_FLAG_LAST_ACCURATE_CLEAR = 897;
    public static final int SEEK_FLAG_TO_I_FRAME = 2;
    public static final int SEEK_FLAG_LAST_UPDATE_IN = 5;
    public static final int SEEK_FLAG_LAST_UPDATE_OUT = 9;
    public static final int SEEK_FLAG_LAST_UPDATE_IN_OUT = 17;
    /**
     * When null, execute uses the editor's current position; when set, it is used as given and
     * multiplied by 1000 for the player seek.
     */
    private final Long position;
    private final boolean autoPlay;
    private final int seekFlag;
    private final boolean needProgressCallback;
    private final boolean syncPlayHead;

    //region constructor
    public Seek() {
        // Defaults: current position, ongoing seek, no autoplay, no progress callback and no
        // play-head sync.
        this(null, false, Seek.SEEK_FLAG_ONGOING, false, false);
    }

    public Seek(Long position, boolean autoPlay, int seekFlag, boolean needProgressCallback, boolean syncPlayHead) {
        this.position = position;
        this.autoPlay = autoPlay;
        this.seekFlag = seekFlag;
        this.needProgressCallback = needProgressCallback;
        this.syncPlayHead = syncPlayHead;
    }
    //endregion

    //region private method
    private final void reportProgress(ActionService actionService) {
        // This is the only place where playback resumes after execute's pause, and only when
        // autoPlay is set.
        if (autoPlay) {
            actionService.getEditorViewService().getAliyunEditorService().play();
        }
        if (needProgressCallback) {
            // The cast happens before the integer division, which truncates: a position of 2999
            // gives second 2.
            int second = (int) (actionService.getEditorViewService().getAliyunEditorService().getCurrentPlayPosition()) / 1000;
            int index;
            Track videoTrack = null;
            // Picks the first track of type "video" in the current project; with no such track,
            // the reported index is 0.
            for (Track track : actionService.getDraftService().getCurProject().getTracks()) {
                if (track.getType().equals("video")) {
                    videoTrack = track;
                    break;
                }
            }
            if (videoTrack != null) {
                index = TrackServiceImpl.findVideoIndex(second, videoTrack);
            } else {
                index = 0;
            }
            actionService.getPlayProgressObservable().onNext(new PlayProgress(second, index));
        }
    }
    //endregion

    //region public method
    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        long playPostionSecond;
        if (position != null) {
            playPostionSecond = position;
        } else {
            // Example: 12500 gives 12, and the later seek multiplies it back to 12000, so the
            // remainder is dropped.
            playPostionSecond = actionService.getEditorViewService().getAliyunEditorService().getCurrentPlayPosition() / 1000;
        }
        actionService.getEditService().pause();
        // Ends equal to the segment count when no segment contains the position, for example 3 on
        // a track of three segments, and stays 0 when there is no track or no list.
        int index = 0;
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if(videoTrack != null) {
            List<Segment> segments = videoTrack.getSegments();
            if (segments != null) {
                Iterator<Segment> iterator = segments.iterator();
                while (iterator.hasNext()) {
                    Segment videoSegment = iterator.next();
                    //此处判断是否在区间内 范围为point>=start 并且 <=end
                    if (videoSegment.getTargetTimeRange().getStart() + videoSegment.getTargetTimeRange().getDuration() >= playPostionSecond
                            && playPostionSecond >= videoSegment.getTargetTimeRange().getStart()) {
                        // Because both ends are inclusive, a position on a boundary shared by two
                        // segments matches the earlier one.
                        break;
                    }
                    index++;
                }
            }
        }

        if (seekFlag == SEEK_FLAG_ONGOING) {
            if (actionService.getEditorViewService().getAliyunEditorService() != null) {
                // Scales the target by 1000 for the player: 12 becomes 12000.
                actionService.getEditorViewService().getAliyunEditorService().seek(playPostionSecond * 1000);
            }
            reportProgress(actionService);
        } else if (seekFlag == SEEK_FLAG_LAST_SEEK) {
            reportProgress(actionService);
        } else if (seekFlag == SEEK_FLAG_LAST_ACCURATE_CLEAR) {
            reportProgress(actionService);
        }
        // Sent for every flag, including unhandled ones, and carries the index computed in
        // execute, not the one reportProgress finds.
        actionService.getSeekObservable().onNext(new SeekResponse(playPostionSecond, syncPlayHead, index));
        return null;
    }
    //endregion

    //region getter
    public final boolean getAutoPlay() {
        return autoPlay;
    }

    public final boolean getNeedProgressCallback() {
        return needProgressCallback;
    }

    public final Long getPosition() {
        return position;
    }

    public final int getSeekFlag() {
        return seekFlag;
    }

    public final boolean getSyncPlayHead() {
        return syncPlayHead;
    }
    //endregion

    //region toString
    @Override
    public String toString() {
        return "Seek(position=" + position + ", autoPlay=" + autoPlay + ", seekFlag=" + seekFlag + ", needProgressCallback=" + needProgressCallback + ", syncPlayHead=" + syncPlayHead + ")";
    }
    //endregion
}
