/*
 * Turns the sticker animation preview on or off for one segment, addressing the editing service by
 * the segment's stored editing-track index.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class ToggleAnimPreview extends Action {
    /**
     * Resolved against the draft only when execute runs.
     */
    private final String segmentId;
    private final boolean enabled;

    public ToggleAnimPreview(String segmentId, boolean enabled) {
        this.segmentId = segmentId;
        this.enabled = enabled;
    }

    @Override
    public Object execute(final ActionService actionService, boolean undo, Function1<Response, Boolean> onPostAction) {
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        // An id that no longer resolves leaves the preview as it is; execute returns null in both
        // cases.
        if (segment != null) {
            actionService.getEditService().enableStickerAnimationPreview(SegmentServiceImpl.getVeTrackIndex(segment), this.enabled);
        }
        return null;
    }
}
