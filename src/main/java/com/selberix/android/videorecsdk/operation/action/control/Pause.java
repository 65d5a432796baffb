/*
 * Action that pauses playback through the editor view service, then calls the response callback
 * with null and returns null, so the callback passed in must not be null.
 */
package com.selberix.android.videorecsdk.operation.action.control;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class Pause extends Action {
    @Override
    public Object execute(ActionService actionService, boolean multiTask, Function1<Response, Boolean> response) {
        actionService.getEditorViewService().pause();
        response.invoke(null);
        return null;
    }
}
