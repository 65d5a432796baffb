/*
 * Asks the editor view service to delete the pip, then returns a new, empty DeletePipResponse. The
 * overlay flag and the callback are not read.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class DeletePip extends Action {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        actionService.getEditorViewService().deletePip();
        return new DeletePipResponse();
    }
}
