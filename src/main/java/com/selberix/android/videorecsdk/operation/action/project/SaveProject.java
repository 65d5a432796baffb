/*
 * Action that saves the current project as a draft, or deletes its draft when the project has no
 * video segments. With refreshProject set, it first removes audio tracks that the editor no longer
 * plays, then refreshes the engine timeline from position 0, and only then saves. Both the save
 * and the delete are given a callback that just returns true.
 */
package com.selberix.android.videorecsdk.operation.action.project;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import java.util.List;

public class SaveProject extends Action {

    /**
     * When false (the default constructor), the project is saved as it stands, with no track
     * cleanup or timeline refresh.
     */
    private final boolean refreshProject;

    public SaveProject() {
        this(false);
    }

    public SaveProject(boolean refreshProject) {
        this.refreshProject = refreshProject;
    }

    /**
     * Builds a new action with the given flag; this one is left unchanged.
     */
    public final SaveProject copy(boolean refreshProject) {
        return new SaveProject(refreshProject);
    }

    @Override
    public Object execute(ActionService actionService, boolean needHandleException, Function1<Response, Boolean> handleResponse) {

        Project project = actionService.getDraftService().getCurProject();
        DraftService draftService = actionService.getDraftService();
        Track videoTrack = draftService.getVideoTrack();
        // A project with no video track, or one with no segments, takes the else branch, and its
        // draft is deleted instead of saved.
        if (videoTrack != null && videoTrack.getSegments().size() > 0) {
            if (refreshProject) {
                // Runs before the timeline refresh, so the refresh works from the trimmed track
                // list.
                clearUnusedTracks(actionService);
                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), 0L);
            }

            draftService.saveDrafts(project, new Function0<Boolean>() {
                @Override
                public final Boolean invoke() {
                    return true;
                }
            });

        } else {
            // 删除草稿
            draftService.deleteDraft(project.getId(), new Function0<Boolean>() {
                @Override
                public final Boolean invoke() {
                    return true;
                }
            });
        }

        return null;
    }

    /**
     * Removes every audio track from the draft, but only when the editor's music list is empty and
     * the draft still has audio tracks. If the editor holds even one music entry, all draft audio
     * tracks are kept, whether or not each matches it.
     */
    private void clearUnusedTracks(ActionService actionService) {
        List<EffectBean> effectBeanList = actionService.getEditorViewService().getAliyunEditorService().getProjectInfo().getMusicList();
        List<Track> audioTrackList = actionService.getDraftService().getTracksByType("audio");
        if (effectBeanList.size() == 0 && audioTrackList.size() > 0) {
            for (Track audioTrack : audioTrackList) {
                actionService.getDraftService().removeTrack(audioTrack.getId());
            }
        }
    }
}
