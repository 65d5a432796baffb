/*
 * Requests a split of a video clip. The constructor records the track, the segment, the timeline
 * offset and the id for the split-off segment, which the getters and copy expose. execute hands
 * the split to the editor view service's addSplitSegment and returns a SplitVideoResponse with
 * null ids and index 0.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: 视频片段分割
 */
public class SplitVideo extends VideoAction {

    public SplitVideo(String trackId,
                      String segmentId,
                      long timelineOffset,
                      String splitSegmentId) {

        this.trackId = trackId;
        this.segmentId = segmentId;
        this.timelineOffset = timelineOffset;
        this.splitSegmentId = splitSegmentId;
    }

    private String trackId;
    private String segmentId;
    // 视频片段时间线上偏移时间
    private long timelineOffset;
    private String splitSegmentId;

    public final SplitVideo copy(
            String trackId,
            String segmentId,
            long timelineOffset,
            String splitSegmentId) {
        return new SplitVideo(trackId, segmentId, timelineOffset, splitSegmentId);
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final String getSplitSegmentId() {
        return splitSegmentId;
    }

    public final long getTimelineOffset() {
        return timelineOffset;
    }

    public final String getTrackId() {
        return trackId;
    }


    @Override
    public Object execute(ActionService actionService, boolean isNeedInsertToActionQueue, Function1<Response, Boolean> callback) {
        // addSplitSegment takes no arguments, so the split is decided entirely by the editor view
        // service.
        actionService.getEditorViewService().addSplitSegment();
        return new SplitVideoResponse();
    }


}
