/*
 * Adds a stop segment through the editor view service, then syncs the video tracks through
 * VEHelper, and returns a FreezeVideoResponse holding its default values.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class FreezeVideo extends VideoAction {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        actionService.getEditorViewService().addStopSegment();
        VEHelper.INSTANCE.syncVideoTracks(actionService);
        return new FreezeVideoResponse();
    }
}
