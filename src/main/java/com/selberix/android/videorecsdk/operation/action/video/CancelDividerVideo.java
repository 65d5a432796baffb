/*
 * Asks the edit service to cancel the video divider and returns null, so execute gives its caller
 * no response object.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class CancelDividerVideo extends Action {

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {
        actionService.getEditService().cancelDividerVideo();
        return null;
    }
}
