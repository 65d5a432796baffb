/*
 * Attaches a transition to one clip of the main video track. execute looks the clip up by its
 * position, asks the draft service to create a transition material from the stored name, effect
 * id, path, overlap flag and duration, and then records that material's id on the segment. The
 * category, segment and track ids are kept for callers and read through getters.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * @description: 给MainVideo添加转场特效
 */
public class SetTransition extends VideoAction {
    /**
     * 添加转场特效所需的视频最短时长
     */
    public static final int MIN_VIDEO_DURATION_TO_SET_TRANSITION = 533;

    public static final int TRANSITION_DURATION = 500;

    /**
     * 转场名
     */
    private String name;

    /**
     * 转场类型id
     */
    private String categoryId;

    /**
     * 转场类型名称
     */
    private String categoryName;

    private String effectId;

    /**
     * 转场资源路径
     */
    private String path;

    /**
     * 所属SegmentId
     */
    private String segmentId;

    /**
     * 转场时长
     */
    private long duration;

    private boolean isOverlap;

    /**
     * 所属TrackId
     */
    private String trackId;

    /**
     * 所属Segment索引
     */
    private int clipIndex;


    public SetTransition(String name, String categoryId, String categoryName, String effectId, String path, long duration, boolean isOverlap, String segmentId, String trackId, int clipIndex) {
        this.name = name;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.effectId = effectId;
        this.path = path;
        this.segmentId = segmentId;
        this.duration = duration;
        this.isOverlap = isOverlap;
        this.trackId = trackId;
        this.clipIndex = clipIndex;
    }

    public final String getName() {
        return name;
    }

    public final String getCategoryId() {
        return categoryId;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final String getEffectId() {
        return effectId;
    }

    public final String getPath() {
        return path;
    }

    public final long getDuration() {
        return duration;
    }

    public final boolean isOverlap() {
        return isOverlap;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final String getTrackId() {
        return trackId;
    }

    @Override
    public Object execute(ActionService actionService, boolean isNeedInsertToActionQueue, Function1<Response, Boolean> callback) {
        // Stays null when clipIndex is negative, so a negative index gives no response and leaves
        // the draft unchanged.
        SetTransitionResponse response = null;
        if (clipIndex >= 0) {
            // clipIndex is used as a position in the video track's segment list; for example,
            // clipIndex 2 picks the third segment.
            Segment videoSegment = actionService.getDraftService().getVideoTrack().getSegments().get(clipIndex);
            if (videoSegment != null) {
                // The returned material is needed only for its id, which links it to the segment
                // on the next line.
                MaterialTransition transitionMaterial = actionService.getDraftService().createTransition(name, effectId, path, isOverlap, duration,"","");
                SegmentServiceImpl.setTransitionMaterialId(videoSegment, transitionMaterial.getId());
            }
            // A response is returned for every non-negative clipIndex, including when the
            // looked-up segment was null and nothing was set.
            response = new SetTransitionResponse();
        }
        return response;
    }
}
