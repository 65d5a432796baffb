/*
 * Asks the editor view service to remove its current paster, hands over the caller's callback, and
 * returns null as the action's result.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class RemoveSticker extends Action {
    /**
     * Passed as it is to removeCurrPaster, which decides when or whether it is called.
     */
    Function0<Boolean> callback;
    public RemoveSticker(Function0<Boolean> callback){
        this.callback = callback;
    }

    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
        actionService.getEditorViewService().removeCurrPaster(callback);
        return null;
    }
}
