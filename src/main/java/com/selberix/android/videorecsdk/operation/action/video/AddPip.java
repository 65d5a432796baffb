/*
 * Starts adding a picture-in-picture media item through the editor view service and hands it a
 * callback to invoke; execute always returns null.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AddPip extends Action {

    Function0<Boolean> callback;

    public AddPip(Function0<Boolean> callback) {
        this.callback = callback;
    }

    public AddPip() {
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {

        // With no callback given, a default is built that shows the VIDEO_PIP_ACTION docker and
        // returns null; it is stored in the field, so later runs reuse it.
        if (callback == null) {
            callback = new Function0<Boolean>() {
                @Override
                public Boolean invoke() {
                    actionService.getEditorViewService().showDocker(DockerType.VIDEO_PIP_ACTION);
                    return null;
                }
            };
        }

        actionService.getEditorViewService().addMediaPIP(callback);

        return null;
    }
}
