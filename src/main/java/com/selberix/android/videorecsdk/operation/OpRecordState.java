/*
 * Immutable snapshot of whether undo and redo are available; the constructor takes undo first,
 * then redo.
 */
package com.selberix.android.videorecsdk.operation;

public class OpRecordState {
    private boolean hasRedo;
    private boolean hasUndo;

    public OpRecordState(boolean hasUndo, boolean hasRedo) {
        this.hasUndo = hasUndo;
        this.hasRedo = hasRedo;
    }

    @Override
    public String toString() {
        return "OpRecordState(hasUndo=" + this.hasUndo + ", hasRedo=" + this.hasRedo + ")";
    }
}
