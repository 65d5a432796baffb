/*
 * Turns on animation preview for the engine track of a segment, then starts a preview with the
 * stored animation id and a fixed 3600000 argument. If no segment has the id, nothing happens, and
 * execute always returns null.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class StartAnimPreview extends Action {
    private final int animationId;
    private final String segmentId;

    public StartAnimPreview(String segmentId, int animationId) {
        this.segmentId = segmentId;
        this.animationId = animationId;
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            // Preview is enabled on the segment's engine track first; the start call that follows
            // takes no track index, only the fixed value and the animation id.
            actionService.getEditService().enableStickerAnimationPreview(SegmentServiceImpl.getVeTrackIndex(segment), true);
            actionService.getEditService().startStickerAnimationPreview(3600000, this.animationId);
        }
        return null;
    }
}
