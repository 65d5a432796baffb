package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * Turns the draft's epilogue (tail_leader segment) off again; AddEpilogue turns it back on. The
 * response is null.
 */
public class DeleteEpilogue extends VideoAction {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (videoTrack != null) {
            for (Segment segment : videoTrack.getSegments()) {
                if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(segment), "tail_leader")) {
                    // Disabled rather than removed, so the epilogue and its text are kept.
                    SegmentServiceImpl.setEnable(segment, false);
                    break;
                }
            }
            actionService.getDraftService().refreshProject();
        }
        return null;
    }
}
