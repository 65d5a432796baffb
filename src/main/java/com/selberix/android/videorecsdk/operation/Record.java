/*
 * Keeps a list of StashResult entries, each pairing an executed action with its response and the
 * project snapshots around it. mergeByActionType folds that list into MergedHistoryRecord groups
 * keyed by the action's runtime class. Each group keeps the data of its earliest entry and every
 * entry of that class in input order.
 */
package com.selberix.android.videorecsdk.operation;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.ProjectInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Record {

    /**
     * Held by reference exactly as passed to the constructor, and getResults returns that same
     * list object.
     */
    private final List<StashResult> results;

    public Record(List<StashResult> results) {
        this.results = results;
    }

    public final Object processUndo(ActionService actionService, Function0<? extends Response> provider) {

        return null;
    }

    public final Object processRedo(ActionService actionService, Function0<? extends Response> provider) {

        return null;
    }

    // Groups the results by action class, keeping the first action and pre-version of each group.
    private final Map<Class<?>, MergedHistoryRecord> mergeByActionType(List<StashResult> results) {
        // LinkedHashMap keeps classes in order of first appearance: for inputs [A1, B1, A2], A
        // comes first with merged [A1, A2] and B second with [B1], and A's first action and
        // pre-version come from A1.
        Map<Class<?>, MergedHistoryRecord> map = new LinkedHashMap();
        Iterator<StashResult> iterator = results.iterator();
        while(true) {
            while(iterator.hasNext()) {
                StashResult it = iterator.next();
                Class clazz = it.getAction().getClass();
                MergedHistoryRecord mergedHistoryRecord;
                // Only a class's first result creates a record; later results of that class reuse
                // it, so their own action and pre-version are not stored apart from the merged
                // list.
                if ((mergedHistoryRecord = map.get(clazz)) == null) {
                    mergedHistoryRecord = new MergedHistoryRecord(it.getAction(), it.getPreVersion(), new ArrayList<StashResult>());
                }

                ((Map) map).put(clazz, mergedHistoryRecord);
                mergedHistoryRecord.getMerged().add(it);
            }

            return map;
        }
    }

    public final List<StashResult> getResults() {
        return this.results;
    }

    /**
     * One group of results sharing an action class: the action and pre-version of the group's
     * first result, plus the mutable list of every result in the group.
     */
    public static final class MergedHistoryRecord {
        private final Action firstAction;
        private final ProjectInfo firstProjectInfo;

        public final Action getFirstAction() {
            return firstAction;
        }

        public final ProjectInfo getFirstProjectInfo() {
            return firstProjectInfo;
        }

        private List<StashResult> merged;

        public final List<StashResult> getMerged() {
            return merged;
        }

        public final void setMerged(List<StashResult> merged) {
            this.merged = merged;
        }

        public MergedHistoryRecord(Action firstAction, ProjectInfo firstProjectInfo, List<StashResult> merged) {
            this.firstAction = firstAction;
            this.firstProjectInfo = firstProjectInfo;
            this.merged = merged;
        }

        @Override
        public String toString() {
            return "MergedHistoryRecord(firstAction=" + firstAction + ", firstProjectInfo=" + firstProjectInfo + ", merged=" + merged + ")";
        }
    }

    @Override
    public String toString() {
        return "Record(results=" + results + ")";
    }
}
