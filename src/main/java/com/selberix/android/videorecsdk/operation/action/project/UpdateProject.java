/*
 * Re-syncs the editor timeline with the current draft through VEHelper.refreshTimeline, then
 * answers with an empty UpdateProjectResponse.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class UpdateProject extends Action {
    @Override
    public Object execute(ActionService actionService, boolean history, Function1<Response, Boolean> response) {
        // The draft and edit services come from the ActionService, with a null Long as the last
        // argument; a new response object is built on every call.
        VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), (Long) null);
        return new UpdateProjectResponse();
    }
}
