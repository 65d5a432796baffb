/*
 * Base for named operations whose subclasses implement run against shared undo and redo record
 * lists, stash results and a callback, returning an untyped result.
 */
package com.selberix.android.videorecsdk.operation;

import com.selberix.android.videorecsdk.common.Function0;

import java.util.LinkedList;
import java.util.List;

public abstract class OperationRunner {
    private String actionName;

    public OperationRunner(final String name) {
        this.actionName = name;
    }

    public final String getActionName() {
        return this.actionName;
    }

    /**
     * The lists are passed by reference, so changes a subclass makes to them are visible to the
     * caller.
     */
    public abstract Object run(final LinkedList<Record> undoList, final LinkedList<Record> redoList, final List<StashResult> stashResult, final Function0<? super Boolean> callback);

}
