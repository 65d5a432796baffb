/*
 * Action holding a list of stash results for redo. execute does nothing and returns null, and redo
 * and undo only delegate to the Action base class, so any behaviour comes from there. The
 * histories list is only stored and returned by its getter.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.StashResult;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class Redo extends Action {

    /**
     * Stored as given and only read back through getHistories.
     */
    private final List<StashResult> histories;

    public Redo(List<StashResult> histories) {
        this.histories = histories;
    }

    public final List<StashResult> getHistories() {
        return this.histories;
    }

    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        // A no-op on purpose here: running this action changes nothing and gives no Response.
        return null;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedRecord, Function1<Response, Boolean> handleResponse) {
        // Passes straight to Action's redo with the same arguments.
        return super.redo(actionService, mergedRecord, handleResponse);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedRecord, Function1<Response, Boolean> handleResponse) {
        // Passes straight to Action's undo with the same arguments.
        return super.undo(actionService, mergedRecord, handleResponse);
    }
}
