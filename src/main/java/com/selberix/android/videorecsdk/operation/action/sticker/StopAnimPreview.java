/*
 * Tells the editing service to stop the sticker animation preview, ignoring the undo flag and the
 * callback, and always returns null.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class StopAnimPreview extends Action {
    @Override
    public Object execute(final ActionService actionService, boolean undo, Function1<Response, Boolean> onPostAction) {
        actionService.getEditService().stopStickerAnimationPreview();
        return null;
    }
}
