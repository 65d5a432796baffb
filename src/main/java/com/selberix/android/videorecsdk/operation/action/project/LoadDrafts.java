/*
 * Action that loads the stored drafts and returns a short summary of each one, sorted by update
 * time, in a LoadDraftsResponse. It initialises the drafts before reading the project list. Each
 * snapshot is copied into a SimpleProjectInfo with its cover, duration, id, creation time and
 * update time.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.ProjectSnapshot;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoadDrafts extends Action {

    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        DraftService draftService = actionService.getDraftService();
        // Must run before getProjectList, which reads the drafts this call loads.
        draftService.initDrafts();
        List<ProjectSnapshot> projectList = draftService.getProjectList();
        // Sized to the snapshot count, since each snapshot yields exactly one entry.
        ArrayList<SimpleProjectInfo> drafts = new ArrayList<>(projectList.size());
        for (int i = 0; i < projectList.size(); i++) {
            ProjectSnapshot snapshot = projectList.get(i);
            drafts.add(new SimpleProjectInfo(snapshot.getCover(), snapshot.getDuration(), snapshot.getId(), snapshot.getCreateTime(), snapshot.getUpdateTime()));
        }
        // 根据projectInfo中的updateTime进行从小到大的排序。
        if (drafts.size() > 0) {
            // Collections.sort is stable, so drafts with the same update time keep the order
            // getProjectList gave them.
            Collections.sort(drafts, new Comparator<SimpleProjectInfo>() {
                @Override
                public int compare(SimpleProjectInfo o1, SimpleProjectInfo o2) {
                    return LoadDrafts.compareValues(o1.getUpdateTime(), o2.getUpdateTime());
                }
            });
        }

        return new LoadDraftsResponse(drafts);
    }

    /**
     * Compares by value instead of subtracting, which can overflow on longs; compareValues(5, 9)
     * is -1, (9, 9) is 0 and (9, 5) is 1.
     */
    public static int compareValues(long first, long second) {
        return first == second ? 0 : first < second ? -1 : 1;
    }
}
