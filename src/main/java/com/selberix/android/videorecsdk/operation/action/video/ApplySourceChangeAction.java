/*
 * Commits pending source changes in the editor view's Aliyun editor service and leaves the preview
 * paused at a given time.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class ApplySourceChangeAction extends Action {

    private long timelineOffset;

    public ApplySourceChangeAction( long timelineOffset) {
        this.timelineOffset = timelineOffset;
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {
        // Effects are saved before the source change is applied, and the blurred background is
        // reapplied after it.
        actionService.getEditorViewService().getAliyunEditorService().saveEffectToLocal();
        actionService.getEditorViewService().getAliyunEditorService().applySourceChange();

        actionService.getEditorViewService().applyBlurBackground();

        // Plays, seeks to 0 and then to the offset, then pauses; timelineOffset is multiplied by
        // 1000, so 1500 seeks to 1500000.
        actionService.getEditorViewService().getAliyunEditorService().play();
        actionService.getEditorViewService().getAliyunEditorService().seek(0L);
        actionService.getEditorViewService().getAliyunEditorService().seek(timelineOffset*1000L);
        actionService.getEditorViewService().getAliyunEditorService().pause();
        return new ApplySourceChangeResponse();
    }
}
