/*
 * Stores each draft project in its own directory under the new-draft folder as a Gson JSON file
 * plus a .dat bundle file, and loads, saves and deletes those files. save writes both to _temp
 * files first and then swaps them into the final names by rename, or by copy and delete when the
 * rename fails. load parses the JSON and restores the bundle, either from the .dat file or, when
 * that file is missing or unreadable, by rebuilding it from the project and writing it back. It
 * then pushes the project into the project, material, track and segment services and refreshes the
 * project service. A load that throws deletes the project's files.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function0;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.selberix.android.videorecsdk.common.draft.api.MaterialService;
import com.selberix.android.videorecsdk.common.draft.api.ProjectService;
import com.selberix.android.videorecsdk.common.draft.api.SegmentService;
import com.selberix.android.videorecsdk.common.draft.api.TrackService;
import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draftpublic.constants.PathConstant;
import com.selberix.android.videorecsdk.common.utils.FileUtils;
import com.selberix.android.videorecsdk.gson.Gson;
import kotlin.jvm.internal.Intrinsics;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

public class DraftDiskHelper {

    private final MaterialService materialService;
    private final SegmentService segmentService;
    private final TrackService trackService;
    private final ProjectService projectService;

    public DraftDiskHelper(MaterialService materialService, SegmentService segmentService, TrackService trackService, ProjectService projectService) {
        this.materialService = materialService;
        this.segmentService = segmentService;
        this.trackService = trackService;
        this.projectService = projectService;
    }

    /**
     * Creates the directory on every call and ignores whether mkdirs succeeded, so callers get the
     * File even if it could not be made; delete also goes through here and recreates the directory
     * before removing it.
     */
    private final File getProjectDir(String projectId) {
        final File file = new File(PathConstant.INSTANCE.getNEW_DRAFT_DIR(), projectId);
        file.mkdirs();
        return file;
    }

    private final void loadProjectBundle(String projectId, Project project) {
        File tempBundleFile = new File(getProjectDir(projectId), projectId + "_temp.dat");
        File originBundleFile = new File(getProjectDir(projectId), projectId + ".dat");
        // A temp bundle with no final bundle matches a save cut off after it deleted the old .dat
        // but before the temp took its place, so the temp is promoted.
        if (tempBundleFile.exists() && !originBundleFile.exists()) {
            Log.w("DraftDiskHelper", "loadProject original bundleFile does not exists, try to fix from temp, " + projectId);

            // If the rename fails the temp is copied; any copy error is swallowed and the temp is
            // deleted anyway, which can leave no bundle at all, and that case then falls through
            // to the rebuild below.
            if (!tempBundleFile.renameTo(originBundleFile)) {
                try {
                    DraftFilesUtils.doCopyFile(tempBundleFile, originBundleFile, true);
                } catch (Exception e) {
                }
                tempBundleFile.delete();
            }
        }

        if (!originBundleFile.exists()) {
            //草稿bundle不存在，从project里尝试恢复
            long startTime = System.currentTimeMillis();
            PatchDraftBundle.INSTANCE.tryRecoverBundleFromProject(project, this.materialService);
            long endTime = System.currentTimeMillis();
            Log.w("DraftDiskHelper", "loadProject " + projectId + ", try load from project end, cost: " + (endTime - startTime));
            // Writing the rebuilt bundle means the next load reads it from the file instead of
            // rebuilding again.
            ProjectUtil.saveBundleToFile(project, originBundleFile);
        } else {
            try {
                ProjectUtil.resumeBundleFromFile(project, originBundleFile);
            } catch (Throwable e) {
                Log.w("DraftDiskHelper", "loadProject " + projectId + " from bundle fail, " + e);
                //下代码确保就算bundle文件错误，也能恢复草稿
                PatchDraftBundle.INSTANCE.tryRecoverBundleFromProject(project, this.materialService);

                ProjectUtil.saveBundleToFile(project, originBundleFile);
                Log.w("DraftDiskHelper", "loadProject " + projectId + ", degrade to load from project finish");
            }
        }
    }


    public final void delete(String projectId, String filePath) {
        // Throws if projectId is null; filePath may be null or empty, in which case no extra file
        // is removed.
        Intrinsics.checkParameterIsNotNull(projectId, "projectId");
        File jsonDraftFile = new File(getProjectDir(projectId), projectId + ".json");
        File binDraftFile = new File(getProjectDir(projectId), projectId + ".dat");

        if (jsonDraftFile.exists()) {
            jsonDraftFile.delete();
        }

        if (binDraftFile.exists()) {
            binDraftFile.delete();
        }

        if (!TextUtils.isEmpty(filePath)) {
            new File(filePath).delete();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PathConstant.INSTANCE.getNEW_DRAFT_DIR());
        sb.append('/');
        sb.append(projectId);
        try {
            FileUtils.removeDir(sb.toString());
        } catch (Exception e) {
            // Errors from removing the directory are printed and not rethrown, so delete still
            // returns normally.
            ThrowableExtension.printStackTrace(e);
        }

    }

    public final Object initProject(Project project, Function0<? super Unit> callback) {
        // Runs in a fixed order: current project, materials (which receive the callback), tracks,
        // and then the segments of each track in list order.
        projectService.initCurProject(project);

        materialService.loadMaterials(project.getMaterials(), callback);

        trackService.initTracks(project.getTracks());

        for (Track track : project.getTracks()) {
            this.segmentService.fillSegments(track.getSegments());
        }


        return Unit.INSTANCE;
    }


    public final boolean load(String projectId,
                              Function0<? super Unit> callback) {
        File jsonFile = new File(getProjectDir(projectId), projectId + ".json");
        // No JSON file means no saved draft, so false is returned without touching the bundle or
        // the services.
        if (!jsonFile.exists()) {
            return false;
        }
        try {
            String json = DraftFilesUtils.readFileToString(jsonFile);
            Gson gson = new Gson();
            Project project = gson.fromJson(json, Project.class);
            // The bundle is restored onto the parsed project before initProject, so the services
            // receive the project with its bundle data in place.
            loadProjectBundle(projectId, project);

            this.initProject(project, callback);

            this.projectService.refreshProject();

            return true;
        } catch (Throwable th) {
            // Any failure while parsing, restoring or initialising removes the project's draft
            // files and directory, so a broken draft is not retried on the next load.
            this.delete(projectId, "");
            return false;
        }

    }


    public final boolean save(Project project, List<? extends Material> cacheMaterials) {
        long curTime = SystemClock.uptimeMillis();
        // Merges the cached materials into the project itself before anything is written, so this
        // change stays on the project even if the save fails.
        project.getMaterials().putMaterials(cacheMaterials);
        long bundleCost = 0;
        long jsonCost = 0;
        try {
            File draftJsonTempFile = new File(getProjectDir(project.getId()),
                    project.getId() + "_temp.json");
            File draftBundleTempFile = new File(getProjectDir(project.getId()),
                    project.getId() + "_temp.dat");
            File jsonDraftFile = new File(getProjectDir(project.getId()),
                    project.getId() + ".json");
            File binDraftFile = new File(getProjectDir(project.getId()),
                    project.getId() + ".dat");

            long bundleStart = SystemClock.uptimeMillis();
            // If the bundle write reports false, neither the JSON nor the final files are touched,
            // and the method still goes on to log and return true.
            if (ProjectUtil.saveBundleToFile(project, draftBundleTempFile)) {
                bundleCost = SystemClock.uptimeMillis() - bundleStart;
                long jsonStart = SystemClock.uptimeMillis();
                String jsonString = new Gson().toJson(project);
                DraftFilesUtils.writeStringToFile(draftJsonTempFile, jsonString, (Charset) null, false);
                jsonCost = SystemClock.uptimeMillis() - jsonStart;
                // The old final file is deleted first so the rename has no existing target.
                if (jsonDraftFile.exists()) {
                    jsonDraftFile.delete();
                }

                if (!draftJsonTempFile.renameTo(jsonDraftFile)) {
                    DraftFilesUtils.doCopyFile(draftJsonTempFile, jsonDraftFile, true);
                    draftJsonTempFile.delete();
                }

                // The JSON is swapped in before the bundle; if the process stops between this
                // delete and the swap below, only the temp bundle is left, which loadProjectBundle
                // later promotes.
                if (binDraftFile.exists()) {
                    binDraftFile.delete();
                }

                if (!draftBundleTempFile.renameTo(binDraftFile)) {
                    DraftFilesUtils.doCopyFile(draftBundleTempFile, binDraftFile, true);
                    draftBundleTempFile.delete();
                }
            }
        } catch (Throwable th) {
            // Any Throwable from writing, renaming or copying makes the save return false and
            // skips the timing log.
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("save end, cost time = ");
        sb.append(SystemClock.uptimeMillis() - curTime);
        sb.append(", ");
        sb.append("bundle cost = ");
        sb.append(bundleCost);
        sb.append(", draft cost = ");
        sb.append(jsonCost);
        // Logs total time, bundle time and JSON time in uptime milliseconds; a time stays 0 if its
        // step did not run.
        Log.i("DraftDiskHelper", sb.toString());

        return true;
    }
}
