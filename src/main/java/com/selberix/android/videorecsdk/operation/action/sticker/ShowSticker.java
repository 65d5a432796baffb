/*
 * Opens the paster menu page by posting the request to the UI thread with zero delay, so the view
 * call runs there whichever thread runs execute. execute returns null right away, without waiting
 * for the page.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.UIHandler;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class ShowSticker extends Action {

    @Override
    public Object execute(ActionService actionService, boolean playerPause, Function1<Response, Boolean> callback) {
        UIHandler.postOnUiThread(0L, new Function0<Boolean>() {
            @Override
            public Boolean invoke() {
                actionService.getEditorViewService().showPasterMenuPage();
                return true;
            }
        });
        return null;
    }

}
