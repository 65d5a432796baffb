/*
 * Action holding a list of stash results: execute does nothing and returns null, while redo and
 * undo hand the given history record straight to Action's own implementations.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.StashResult;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.List;

public class Undo extends Action {
    private final List<StashResult> histories;
    public Undo(List<StashResult> items) {
        // The constructor keeps the caller's list reference, so later changes to that list are
        // visible through getHistories.
        histories = items;
    }

    public final List<StashResult> getHistories() {
        return histories;
    }

    @Override
    public Object execute(ActionService actionService, boolean save, Function1<Response, Boolean> dispatch) {
        return null;
    }

    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord history, Function1<Response, Boolean> dispatch) {
        return super.redo(actionService, history, dispatch);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord history, Function1<Response, Boolean> dispatch) {
        return super.undo(actionService, history, dispatch);
    }


}
