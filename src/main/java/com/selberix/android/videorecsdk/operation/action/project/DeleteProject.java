/*
 * Action that deletes the draft of the project that is current when execute is called. It captures
 * that project on the caller's thread, then hands the delete to the task executor as an IO task,
 * so execute returns before the draft is removed.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class DeleteProject extends Action {
    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {
        final Project project = actionService.getDraftService().getCurProject();
        // Queued as an IO task, so callers must not assume the draft is gone when execute returns.
        TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
            @Override
            public void run() {
                // The current project is read when execute is called, not when the task runs, so
                // the project current at that moment is the one deleted.
                DraftService draftService = actionService.getDraftService();
                // The completion callback always returns true and does nothing else, so the
                // outcome of the delete is not reported back.
                draftService.deleteDraft(project.getId(), new Function0<Boolean>() {
                    @Override
                    public Boolean invoke() {
                        return true;
                    }
                });
            }
        });
        // No Response is produced, even though a DeleteProjectResponse type exists.
        return null;
    }
}
