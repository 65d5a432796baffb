package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

/**
 * execute changes nothing and always returns null.
 */
public class DeleteEpilogue extends VideoAction {
    @Override
    public Object execute(ActionService actionService, boolean overlay, Function1<Response, Boolean> callback) {
        return null;
    }
}
