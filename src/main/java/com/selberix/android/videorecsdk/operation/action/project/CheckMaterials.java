/*
 * Action that asks the draft service to check the materials of one project by id, and passes the
 * resulting integer to the caller's callback instead of returning a Response.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class CheckMaterials extends Action {


    /**
     * Receives the integer from checkProjectMaterials; it is invoked synchronously inside execute.
     */
    private final Function1<Integer, Unit> callback;

    private final String projectId;

    public CheckMaterials(String projectId, Function1<Integer, Unit> callback) {
        this.projectId = projectId;
        this.callback = callback;
    }


    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        // Runs on the calling thread; execute returns null, so no Response reaches handleResponse.
        callback.invoke(actionService.getDraftService().checkProjectMaterials(projectId));
        return null;
    }


}
