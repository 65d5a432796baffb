/*
 * Opens the editor's text input view by posting the call to the UI thread with no delay.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class ShowTextMenu extends Action {

    @Override
    public Object execute(final ActionService actionService, boolean post, Function1<Response, Boolean> callback) {
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                actionService.getEditorViewService().showTextInputView();
                return true;
            }
        });

        return null;
    }
}
