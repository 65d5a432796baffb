/*
 * Removes effects from the edit service by their effect index strings, without changing the draft.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class CancelEffect extends Action {
    private final int[] veTrackIds;
    private final String[] veEffectIndexs;

    public CancelEffect(int[] veTrackIds, String[] veEffectIndex) {
        this.veTrackIds = veTrackIds;
        this.veEffectIndexs = veEffectIndex;
    }

    @Override
    public Object execute(ActionService service, boolean isEdit, Function1<Response, Boolean> callback) {
        // Returns null, so callers get no Response object from a cancel.
        service.getEditService().deleteEffect(this.veEffectIndexs);
        return null;
    }

    /**
     * Redo and undo fall through to Action's behavior.
     */
    @Override
    public Object redo(ActionService service, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.redo(service, record, callback);
    }

    @Override
    public Object undo(ActionService service, Record.MergedHistoryRecord record, Function1<Response, Boolean> callback) {
        return super.undo(service, record, callback);
    }
}
