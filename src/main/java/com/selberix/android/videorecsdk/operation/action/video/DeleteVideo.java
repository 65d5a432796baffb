/*
 * Removes the current video through the edit service and returns a DeleteVideoResponse whose ids,
 * type and lists are null and whose index is 0. The timelineOffset, trackId, segmentId and
 * segmentType given to the constructor are kept for the getters and copy, but they do not choose
 * which video is removed; the edit service decides that. resetVideoAnimation resets a segment's
 * video animation in the editor when the segment has one.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

public class DeleteVideo extends VideoAction {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        // The removal runs before the response is built, and the response carries no data about
        // the removed segment.
        actionService.getEditService().removeCurrentVideo();
        DeleteVideoResponse response = null;
        Log.i("VideoOperation", "applyDeleteVideoAction");
        response = new DeleteVideoResponse(null, null, 0, null, null, null);
        return response;
    }

    private final void resetVideoAnimation(
            int currentIndex,
            MaterialService materialService,
            VEService editorViewService,
            Segment segment
    ) {
        MaterialEffect old = null;
        MaterialEffect it;
        // Stops at the first extra material that is a MaterialEffect of type video_animation. Refs
        // that resolve to other material types, or to null, are skipped.
        for (String id : segment.getExtraMaterialRefs()) {
            Material material = materialService.getMaterial(id);
            it = material instanceof MaterialEffect ? (MaterialEffect) material : null;
            String type = it != null ? it.getType() : null;

            if (Intrinsics.areEqual(type, "video_animation")) {
                old = it;
                break;
            }
        }
        if (old != null) {
            // Called only when such an effect was found. It passes currentIndex, an empty string
            // and two zeros to the editor; the segment's material refs in the draft are not
            // changed here.
            editorViewService.setVideoAnim(currentIndex, "", 0, 0);
        }

    }

    public final DeleteVideo copy(long timelineOffset, String trackId, String segmentId, String segmentType) {
        return new DeleteVideo(timelineOffset, trackId, segmentId, segmentType);
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getSegmentType() {
        return this.segmentType;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    public DeleteVideo(long timelineOffset, String trackId, String segmentId, String segmentType) {
        super();
        this.timelineOffset = timelineOffset;
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.segmentType = segmentType;
    }


    private final long timelineOffset;
    private final String trackId;
    private final String segmentId;
    private final String segmentType;


    public DeleteVideo() {
        this(0, (String) null, (String) null, (String) null);
    }
}
