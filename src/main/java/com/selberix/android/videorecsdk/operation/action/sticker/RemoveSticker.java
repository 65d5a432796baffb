/*
 * Asks the editor view service to remove the current paster, handing it the callback stored at
 * construction; execute always returns null.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class RemoveSticker extends Action {
    Function0<Boolean> callback;

    public RemoveSticker(Function0<Boolean> callback) {
        this.callback = callback;
    }

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        // this.callback is the field set in the constructor, not the execute parameter of the same
        // name, which is not used.
        actionService.getEditorViewService().removeCurrPaster(this.callback);
        return null;
    }
}
