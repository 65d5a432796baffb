/*
 * Base type for editor operations: subclasses implement execute, which gets the shared
 * ActionService and a completion listener and returns a result object, while undo and redo return
 * null unless overridden.
 */
package com.selberix.android.videorecsdk.operation.action;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.Record;

abstract public class Action {

    public abstract Object execute(ActionService service, boolean willRedo, Function1<Response, Boolean> completeListener);


    public Object undo(ActionService service, Record.MergedHistoryRecord undoUnit, Function1<Response, Boolean> listener) {
        return null;
    }


    public Object redo(ActionService service, Record.MergedHistoryRecord undoUnit, Function1<Response, Boolean> listener) {
        return null;
    }


}
