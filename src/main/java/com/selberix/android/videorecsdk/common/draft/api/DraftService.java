/*
 * Joins the material, segment, track and project stores into one type and adds draft-level work on
 * top: loading, saving, importing, exporting, upgrading and deleting drafts, listing saved
 * snapshots and setting a cover. All four parent interfaces declare the same void resetAll(), so
 * an implementing class supplies a single resetAll that serves every one of them; reset is a
 * separate method.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.ProjectSnapshot;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.support.v4.util.Pair;

import java.util.List;

/**
 * The editor's draft facade: the material, segment, track and project stores plus the saved
 * draft list.
 */
public interface DraftService extends MaterialService, SegmentService, TrackService, ProjectService {

    void upgradeProjectCover(String projectId, String coverPath);

    void reset();

    void adjustMajorInfo(Segment segment);

    int checkProjectMaterials(String projectPath);

    boolean cleanup();

    /**
     * As with importDraft, saveDrafts, deleteDraft and upgradeDraft, the declared return type is
     * Object and a typed callback parameter goes along with the call.
     */
    Object exportDraft(String projectId, Function0<? super String> callback);

    Object importDraft(String filePath, Function0<? super Pair<Boolean, String>> callback);

    boolean loadProject(String projectId, Function0<? super Unit> then);

    Object saveDrafts(Project project, Function0<? super Boolean> callback);

    List<Material> getMaterialListByProject(Project project);

    Object deleteDraft(String projectId, Function0<? super Boolean> callback);

    List<ProjectSnapshot> getProjectList();

    Object upgradeDraft(String toMoveProjectId, Function1<? super String, String> getProjectPath, Function0<? super String> onSuccess);

    void initDrafts();
}
