/*
 * Combines the material, segment, track and project interfaces behind one object and passes most
 * calls straight to the injected services. It also keeps an in-memory list of project snapshots
 * that is mirrored as JSON in shared preferences. The constructor only reads the stored JSON into
 * `data`, and initDrafts later parses it into `draftSnapshot`. saveDrafts and deleteDraft first
 * change that list and rewrite the preference, then hand the disk work to DraftHelper.
 * getProjectList therefore shows stored drafts only after initDrafts has run on a non-empty
 * `data`.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.content.Context;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.api.EffectService;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.api.ProjectService;
import com.selberix.android.videorecsdk.common.draft.api.SegmentService;
import com.selberix.android.videorecsdk.common.draft.api.TrackService;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.DraftSnapshot;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.ProjectSnapshot;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudioEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialBeat;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialCanvas;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialEffect;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialImage;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTransition;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Materials;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.gson.Gson;
import com.selberix.android.videorecsdk.support.v4.util.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftServiceImpl extends BaseService implements DraftService, MaterialService, ProjectService, SegmentService, TrackService {

    /**
     * Delegates for the interface methods. The material, segment, track and project services are
     * also given to the DraftDiskHelper built in the constructor, so disk load and save share
     * these same instances.
     */
    private final MaterialService materialService;
    private final SegmentService segmentService;
    private final TrackService trackService;
    private final ProjectService projectService;
    private final EffectService effectService;
    private final Context context;

    /**
     * Performs load, save and delete of project data on disk. It is created once in the
     * constructor and wraps a DraftDiskHelper over the shared services.
     */
    private DraftHelper draftHelper;
    /**
     * In-memory project snapshot list. saveDrafts and deleteDraft edit it and then serialize the
     * whole object into `data` and the draft preference.
     */
    private DraftSnapshot draftSnapshot;
    /**
     * JSON text last read from or written to the draft preference. initDrafts parses it, and an
     * empty value leaves the in-memory list untouched.
     */
    private String data = "";

    public DraftServiceImpl(MaterialService materialService, SegmentService segmentService, TrackService trackService, ProjectService projectService, EffectService effectService, Context context) {
        this.materialService = materialService;
        this.segmentService = segmentService;
        this.trackService = trackService;
        this.projectService = projectService;
        this.effectService = effectService;
        this.context = context;

        draftSnapshot = new DraftSnapshot();
        draftHelper = new DraftHelper(new DraftDiskHelper(materialService, segmentService, trackService, projectService));

        // The stored JSON is read through the static CommonConst.sModuleContext, not the context
        // argument. That static context must already be set when this object is built, and nothing
        // is parsed until initDrafts.
        data = SharedPreferenceUtils.getPrefDraft(CommonConst.sModuleContext.getApplicationContext());
    }

    @Override
    public void upgradeProjectCover(String projectId, String coverPath) {
    }

    @Override
    public MaterialAudio createAudio(String path, String type, String name, String categoryName, boolean need, String musicId, long duration, float[] wavePoint) {
        return materialService.createAudio(path, type, name, categoryName, need, musicId, duration, wavePoint);
    }

    @Override
    public MaterialCanvas createCanvas(String type, Float blur, int isQuick, String typeId, String typeName) {
        return materialService.createCanvas(type, blur, isQuick, typeId, typeName);
    }

    @Override
    public MaterialEffect createEffect(String path, String type, float value, String effectId, String name, String categoryName, String categoryId) {
        return materialService.createEffect(path, type, value, effectId, name, categoryName, categoryId);
    }

    @Override
    public MaterialEffect createVideoAnim(String animType, String animId, String animName, String animPath, long animDuration) {
        return materialService.createVideoAnim(animType, animId, animName, animPath, animDuration);
    }

    @Override
    public MaterialImage createImage(String path) {
        return materialService.createImage(path);
    }

    @Override
    public MaterialSticker createSticker(String path, String type, float aspectRatio, String stickerId, String name, String categoryId, String categoryName, String iconUrl) {
        return materialService.createSticker(path, type, aspectRatio, stickerId, name, categoryId, categoryName, iconUrl);
    }

    @Override
    public MaterialText createText(String content, int textColor, float fontSize, int borderColor, int backgroundColor, boolean hasShadow, int layerWeight, float letterSpace, String fontName, String fontPath, String styleName, String type) {
        return materialService.createText(content, textColor, fontSize, borderColor, backgroundColor, hasShadow, layerWeight, letterSpace, fontName, fontPath, styleName, type);
    }

    @Override
    public MaterialTransition createTransition(String name, String effectId, String path, boolean overloap, long duration, String categoryId, String categoryName) {
        return materialService.createTransition(name, effectId, path, overloap, duration, categoryId, categoryName);
    }

    @Override
    public MaterialVideo createVideo(String path, int[] videoParams) {
        return materialService.createVideo(path, videoParams);
    }

    @Override
    public MaterialPipVideo createPipVideo(String path, int[] videoParams) {
        return materialService.createPipVideo(path, videoParams);
    }

    @Override
    public MaterialTailLeader createVideoTailer(String videoFilePath) {
        return materialService.createVideoTailer(videoFilePath);
    }

    @Override
    public MaterialAudioEffect createAudioEffect(String musicPath) {
        return materialService.createAudioEffect(musicPath);
    }

    @Override
    public MaterialBeat createAudioBeats(String musicPath, String beatsPath, String beatsType, String beatsRate, float length) {
        return materialService.createAudioBeats(musicPath, beatsPath, beatsType, beatsRate, length);
    }

    @Override
    public MaterialAudio createRecorderAudio(String path, String type, String name, String categoryName, boolean need, String musicId, long duration, float[] wavePoint, int recorderIndex) {
        return materialService.createRecorderAudio(path, type, name, categoryName, need, musicId, duration, wavePoint, recorderIndex);
    }

    @Override
    public void reset() {
        materialService.resetAll();
        segmentService.resetAll();
        trackService.resetAll();
        segmentService.resetAll();
    }

    @Override
    public void initCurProject(Project project) {
        projectService.initCurProject(project);
    }

    @Override
    public Project refreshProject() {
        return projectService.refreshProject();
    }

    @Override
    public Project createProject(String projectId, String taskId) {
        return projectService.createProject(projectId, taskId);
    }

    @Override
    public Project getCurProject() {
        return projectService.getCurProject();
    }

    @Override
    public List<Track> getTracksInCurProject() {
        return projectService.getTracksInCurProject();
    }

    @Override
    public void removeTrackFromProject(String trackId) {
        projectService.removeTrackFromProject(trackId);
    }

    @Override
    public void addTrack(Track track) {
        // Appends directly to the list returned for the current project, so that list must be
        // modifiable. trackService is not called here.
        projectService.getTracksInCurProject().add(track);
    }

    @Override
    public void initTracks(List<Track> tracks) {
        trackService.initTracks(tracks);
    }

    @Override
    public List<Segment> getSegments(String trackId) {
        return trackService.getSegments(trackId);
    }

    @Override
    public Track createTrack(String type, boolean isMainTrack) {
        return trackService.createTrack(type, isMainTrack);
    }

    @Override
    public Track getTrack(String trackId) {
        return trackService.getTrack(trackId);
    }

    @Override
    public Track getVideoTrack() {
        return trackService.getVideoTrack();
    }

    @Override
    public List<Track> getTracksByType(String trackType) {
        return trackService.getTracksByType(trackType);
    }

    @Override
    public Track removeTrack(String trackId) {
        return trackService.removeTrack(trackId);
    }

    @Override
    public void addSegment(Track track, int theIndex, Segment segment) {
        trackService.addSegment(track, theIndex, segment);
    }

    @Override
    public void addSegment(String trackId, Segment segment) {
        trackService.addSegment(trackId, segment);
    }

    @Override
    public void addSegment(String trackId, int theIndex, Segment segment) {
        trackService.addSegment(trackId, theIndex, segment);
    }

    @Override
    public Segment removeSegment(String trackId, String segmentId) {
        return trackService.removeSegment(trackId, segmentId);
    }

    @Override
    public void concatenateVideoTrack(boolean allTransitionIsValid, Function2<String, Long, String> getAnimPath) {
        trackService.concatenateVideoTrack(allTransitionIsValid, getAnimPath);
    }

    /**
     * Ties the segment to the main video segment under its start, the same way loading a draft
     * does, so it moves along when that video segment moves. Without video segments nothing is
     * changed.
     */
    @Override
    public void adjustMajorInfo(Segment segment) {
        Track videoTrack = getVideoTrack();
        // Both a missing video track and an empty one are skipped, so resolveMajorInfo only ever
        // receives a non-empty segment list.
        if (videoTrack != null && !videoTrack.getSegments().isEmpty()) {
            SegmentServiceImpl.setMajorInfo(segment, PatchDraftBundle.INSTANCE.resolveMajorInfo(videoTrack.getSegments(), segment));
        }
    }

    @Override
    public int checkProjectMaterials(String projectPath) {
        return 0;
    }

    @Override
    public boolean cleanup() {
        return false;
    }

    @Override
    public Object exportDraft(String projectId, Function0<? super String> callback) {
        return null;
    }

    @Override
    public Object importDraft(String filePath, Function0<? super Pair<Boolean, String>> callback) {
        return null;
    }

    @Override
    public boolean loadProject(String projectId, Function0<? super Unit> then) {
        // The result and the timing of `then` both come from DraftHelper.load; this method adds
        // nothing around that call.
        return draftHelper.load(projectId, then);
    }

    /**
     * 保存草稿
     */
    @Override
    public Object saveDrafts(final Project project, final Function0<? super Boolean> callback) {
        // Preferences are written before the disk save starts, so the list already holds the
        // project even if the disk save never completes.
        List<ProjectSnapshot> projects = draftSnapshot.getProjects();
        // A project saved again replaces its earlier entry.
        for (ProjectSnapshot saved : new ArrayList<>(projects)) {
            // Intrinsics.areEqual is null-safe, so a stored snapshot with a null id matches a
            // project whose id is also null.
            if (Intrinsics.areEqual(saved.getId(), project.getId())) {
                // Iterating over a copy lets every matching entry be removed from `projects`
                // without a ConcurrentModificationException, not just the first match.
                projects.remove(saved);
            }
        }
        // The fresh snapshot is appended at the end, so saving moves a project to the last
        // position. For example, saving B into [A, B, C] gives [A, C, B].
        projects.add(project.getSnapshot());
        // The whole snapshot is serialized on each save, which keeps `data` equal to the stored
        // preference. A later initDrafts on this instance then restores exactly this list.
        data = new Gson().toJson(draftSnapshot);
        SharedPreferenceUtils.savePrefDraft(CommonConst.sModuleContext.getApplicationContext(), data);
        // Materials are collected before the disk save starts, so DraftHelper receives every
        // registered material referenced by the project's segments.
        final List<Material> materialList = getMaterialListByProject(project);
        draftHelper.save(project, materialList, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // The caller's callback is invoked with no argument and its return value is
                // dropped. The wrapper returns Unit.INSTANCE to satisfy the Function0<Unit> type
                // that draftHelper.save takes.
                callback.invoke();
                return Unit.INSTANCE;
            }
        });
        // Returns true once draftHelper.save returns, whatever that save does. The value says
        // nothing about whether files reached the disk.
        return true;
    }

    /**
     * 获得一个 project 涉及的所有资源文件
     */
    @Override
    public List<Material> getMaterialListByProject(Project project) {
        // Order is track by track, then segment by segment, with a segment's main material before
        // its extra references. Nothing is de-duplicated: segments S1 (m1, extras e1, e2) and S2
        // (m1) yield [m1, e1, e2, m1].
        List<Material> materialList = new ArrayList<>();
        Material material;
        for (Track track : project.getTracks()) {
            // Tracks with a null segment list are skipped. An empty list simply contributes
            // nothing.
            if (track.getSegments() == null) {
                continue;
            }
            for (Segment segment : track.getSegments()) {
                material = materialService.getMaterial(segment.getMaterialId());
                // An id with no registered material makes getMaterial return null here, and that
                // entry is left out of the result.
                if (material != null) {
                    materialList.add(material);
                }
                // getExtraMaterialRefs is iterated without a null check, so every segment must
                // return a non-null collection.
                for (String materialId : segment.getExtraMaterialRefs()) {
                    material = materialService.getMaterial(materialId);
                    if (material != null) {
                        materialList.add(material);
                    }
                }
            }
        }
        return materialList;
    }


    @Override
    public Object deleteDraft(String projectId, final Function0<? super Boolean> callback) {
        ProjectSnapshot deletedProject = null;
        // Only the first snapshot with a matching id is taken. saveDrafts, in contrast, removes
        // every matching entry.
        for (ProjectSnapshot project : draftSnapshot.getProjects()) {
            if (Intrinsics.areEqual(project.getId(), projectId)) {
                deletedProject = project;
                break;
            }
        }
        // When no snapshot matches, neither the preference nor the disk is touched and `callback`
        // never runs.
        if (deletedProject != null) {
            draftSnapshot.getProjects().remove(deletedProject);
            data = new Gson().toJson(draftSnapshot);
            SharedPreferenceUtils.savePrefDraft(CommonConst.sModuleContext.getApplicationContext(), data);
            // The snapshot's cover path is what DraftHelper receives as the resource path for this
            // project.
            String resourcePath = deletedProject.getCover();
            draftHelper.delete(projectId, resourcePath, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // As in saveDrafts, the callback gets no argument and its result is discarded.
                    callback.invoke();
                    return Unit.INSTANCE;
                }
            });
        }
        // Returns null whether or not a draft was found. Completion is signalled only through
        // `callback`.
        return null;
    }

    @Override
    public List<ProjectSnapshot> getProjectList() {
        // The list holds the drafts restored by initDrafts plus any saves and deletes made since.
        return draftSnapshot.getProjects();
    }

    @Override
    public Object upgradeDraft(String toMoveProjectId, Function1<? super String, String> getProjectPath, Function0<? super String> onSuccess) {
        File srcVersionFile = DraftFilesUtils.getOutputDirFile(toMoveProjectId);
        File srcFile = new File(srcVersionFile, toMoveProjectId + ".json");

        DraftFilesUtils.getOldOutputDirFile(toMoveProjectId);
        String srcOldFileName = toMoveProjectId + ".json";
        return null;
    }

    @Override
    public void initDrafts() {
        // With no stored JSON the in-memory list keeps whatever it currently holds.
        if (!TextUtils.isEmpty(data)) {
            // Clearing first makes repeated initDrafts calls replace the list instead of appending
            // the same projects again.
            draftSnapshot.getProjects().clear();
            // Gson builds a separate DraftSnapshot, and only its projects are copied over. The
            // `draftSnapshot` object itself stays the same and only its contents change.
            DraftSnapshot old = new Gson().fromJson(data, DraftSnapshot.class);
            draftSnapshot.getProjects().addAll(old.getProjects());
        }
    }

    @Override
    public boolean updateMaterial(Material material) {
        return materialService.updateMaterial(material);
    }

    @Override
    public Material getMaterial(String materialId) {
        return materialService.getMaterial(materialId);
    }

    @Override
    public <T extends Material> Material[] getMaterialArray(final Class<T> clazz) {
        return new Material[0];
    }

    @Override
    public List<Material> getMaterialList() {
        return materialService.getMaterialList();
    }

    @Override
    public <T extends Material> List<T> getMaterialList(final Class<T> clazz) {
        return materialService.getMaterialList(clazz);
    }

    @Override
    public Material cloneMaterial(Material material) {
        return materialService.cloneMaterial(material);
    }

    @Override
    public Material cloneMaterial(String materialId) {
        return materialService.cloneMaterial(materialId);
    }

    @Override
    public Material removeMaterial(String materialId) {
        return materialService.removeMaterial(materialId);
    }

    @Override
    public void resetAll() {
        // Clears only the material service. reset is the method that also calls the segment and
        // track services.
        materialService.resetAll();
    }

    @Override
    public Object loadMaterials(Materials materials, Function0 callback) {
        return materialService.loadMaterials(materials, callback);
    }

    @Override
    public Segment copySegment(String segmentId) {
        return segmentService.copySegment(segmentId);
    }

    @Override
    public Segment createSegment(Material material) {
        return segmentService.createSegment(material);
    }

    @Override
    public void fillSegments(List<Segment> segments) {
        segmentService.fillSegments(segments);
    }

    @Override
    public Segment getSegment(String segmentId) {
        return segmentService.getSegment(segmentId);
    }

    @Override
    public List<Segment> getSegmentsWithType(String type) {
        return segmentService.getSegmentsWithType(type);
    }

    @Override
    public Segment removeSegment(String segmentId) {
        return segmentService.removeSegment(segmentId);
    }

    /**
     * The return type names the SDK's common Pair in full because the support.v4 Pair is imported
     * under the same simple name.
     */
    @Override
    public com.selberix.android.videorecsdk.common.Pair<Segment, Segment> splitSegment(String segmentId, long time) {
        return segmentService.splitSegment(segmentId, time);
    }
}
