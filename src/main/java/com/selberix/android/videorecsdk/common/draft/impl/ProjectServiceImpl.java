/*
 * Holds one current editing Project and offers the operations on it: create or adopt a project,
 * add and remove tracks, and recompute track and project durations. The static helpers persist the
 * extension Bundles of the project, its configs, tracks, segments and materials. They flatten the
 * Bundles through a Parcel into a file and later restore them by matching ids, so the Bundles only
 * come back onto a project whose id and item counts match what was saved. Other helpers read and
 * write named string keys in the project's extension Bundle and search its tracks for video,
 * sticker and tail-leader items. createProject sets up the index generators that getCurProject
 * later reads back.
 */
package com.selberix.android.videorecsdk.common.draft.impl;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.draft.api.ProjectService;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.ProjectBundle;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Materials;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.utils.IndexGenerator;
import com.selberix.android.videorecsdk.utils.IndexGeneratorMgr;
import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The instance methods act on whichever project is current at the time of the call. The static
 * helpers take the project as an argument and never touch that field.
 */
public class ProjectServiceImpl extends BaseService implements ProjectService {

    /**
     * The current project. The constructor, createProject, initCurProject and resetAll each
     * replace it, so tracks added earlier stay with the previous object.
     */
    private Project project;

    public ProjectServiceImpl() {
        project = new Project();
    }

    /**
     * Appends to the current project's track list, so a track added before createProject or
     * resetAll is not carried over to the new project.
     */
    @Override
    public void addTrack(Track track) {
        project.getTracks().add(track);
    }

    @Override
    public Project createProject(String outputPath, String projectPath) {
        Project project = new Project();
        project.setId(genId());
        project.setNewVersion(outputPath);
        project.setUpdateTime(System.currentTimeMillis());
        project.setCreateTime(System.currentTimeMillis());
        project.setMaterials(new Materials());
        // The new project becomes current before the generators are reset, so a getCurProject call
        // after this returns it with both indexes at 0.
        this.project = project;

        // The record and extract-music generators restart at 0 for each new project. getCurProject reads them
        // back, so they must exist by the time it is called.
        IndexGeneratorMgr.INSTANCE.initIndexGenerator(IndexGeneratorMgr.TYPE_RECORD, 0);
        IndexGeneratorMgr.INSTANCE.initIndexGenerator(IndexGeneratorMgr.TYPE_EXTRACT_MUSIC, 0);

        return project;
    }

    /**
     * Before returning, the project's config gets the current index of the extract-music generator as its
     * extract audio index. A missing generator counts as 0.
     */
    @Override
    public Project getCurProject() {
        // this.project and the local hold the same object, so both index writes below land on the
        // project that is returned.
        Project project = this.project;

        // The record generator's index is handed to setRecordIndex, which stores nothing. Only the
        // extract-music index reaches the returned project.
        IndexGenerator indexGenerator =  IndexGeneratorMgr.INSTANCE.getIndexGenerator(IndexGeneratorMgr.TYPE_RECORD);
        setRecordIndex(this.project, indexGenerator != null ? indexGenerator.getIndex() : 0);

        indexGenerator =  IndexGeneratorMgr.INSTANCE.getIndexGenerator(IndexGeneratorMgr.TYPE_EXTRACT_MUSIC);
        setExtractMusicIndex(project, indexGenerator != null ? indexGenerator.getIndex() : 0);

        return project;
    }

    @Override
    public List<Track> getTracksInCurProject() {
        return project.getTracks();
    }

    /**
     * The caller's project object is changed: its update time is stamped before it replaces the
     * current project. Generator indexes are not touched here.
     */
    @Override
    public void initCurProject(Project project) {
        project.setUpdateTime(System.currentTimeMillis());
        this.project = project;
    }

    @Override
    public Project refreshProject() {
        for (Track track : project.getTracks()) {
            long refreshDuration = 0L;
            if (track.getSegments() != null && !track.getSegments().isEmpty()) {
                for (Segment segment : track.getSegments()) {
                    // Segments of any other meta type add nothing to refreshDuration.
                    if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(segment), "tail_leader")) {
                        String internalId = SegmentServiceImpl.getTrackId(segment);

                        // The id is written back only when it is non-empty, so an empty id is left
                        // as the segment had it.
                        if (!TextUtils.isEmpty(internalId)) {
                            SegmentServiceImpl.setTrackId(segment, internalId);
                        }

                        refreshDuration += (segment.getTargetTimeRange().getStart()
                                + segment.getTargetTimeRange().getDuration());
                    }
                }
            }

            // This runs for every track, including ones with null or empty segment lists, which
            // end at 0.
            TrackServiceImpl.setDuration(track, refreshDuration);
        }

        // Second pass: the project duration is stretched to the latest end time of any segment on
        // an audio track. If the project lasts 10000 and an audio segment ends at 12000, it
        // becomes 12000. It is never shortened.
        List<Track> audioTracks = new ArrayList<>();
        for (Track track : project.getTracks()) {
            if (Intrinsics.areEqual(track.getType(), "audio")) {
                audioTracks.add(track);
            }
        }
        long audioLongest = 0L;
        for (Track track : audioTracks) {
            for (Segment segment : track.getSegments()) {
                if (segment.getTargetTimeRange().getEnd() > audioLongest) {
                    audioLongest = segment.getTargetTimeRange().getEnd();
                }
            }
        }
        if (project.getDuration() < audioLongest) {
            L.d("SyncProject" + audioLongest);
            project.setDuration(audioLongest);
        }

        return project;
    }

    /**
     * Removes only the first track whose id equals trackId and does nothing if none matches. The
     * iterator of a CopyOnWriteArrayList walks a snapshot, so calling remove on the list during
     * the loop does not throw ConcurrentModificationException.
     */
    @Override
    public void removeTrackFromProject(String trackId) {
        CopyOnWriteArrayList<Track> tracks = project.getTracks();
        Iterator<Track> iterator = tracks.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            if (Intrinsics.areEqual(track.getId(), trackId)) {
                tracks.remove(track);
                break;
            }
        }
    }

    @Override
    public void resetAll() {
        this.project = new Project();
    }

    /**
     * Copies the extension Bundles into a ProjectBundle keyed under 20_000, writes it into a
     * pooled Parcel and stores the marshalled bytes at assetFile. Missing parent directories are
     * created first. resumeBundleFromFile reads this file back.
     */
    public static final boolean saveBundleToFile(Project project, File assetFile) {
        ProjectBundle projectBundle = new ProjectBundle();
        projectBundle.with(20_000, project);
        Parcel parcel = Parcel.obtain();
        projectBundle.writeToParcel(parcel, 0);
        // Rewinds the parcel after writing. marshall returns the parcel's whole contents, and the
        // parcel is recycled only after the bytes are written.
        parcel.setDataPosition(0);
        byte[] bytes = parcel.marshall();
        if (!assetFile.getParentFile().exists()) {
            assetFile.getParentFile().mkdirs();
        }
        writeBytes(assetFile, bytes);
        parcel.recycle();
        return true;
    }

    /**
     * Restores the extension Bundles saved by saveBundleToFile. It returns true only when the file
     * exists and its stored id equals the project's id. With no file, every object gets a fresh
     * empty Bundle and the result is false. With a different id, nothing is changed and the result
     * is false.
     */
    public static final boolean resumeBundleFromFile(Project project, File assetFile) {
        if (!assetFile.exists()) {
            project.setExtensionBundle(new Bundle());
            project.getCanvasConfig().setExtensionBundle(new Bundle());
            project.getConfig().setExtensionBundle(new Bundle());
            for (Track track : project.getTracks()) {
                track.setExtensionBundle(new Bundle());
                for (Segment segment : track.getSegments()) {
                    segment.setExtensionBundle(new Bundle());
                }
            }
            // getAllMaterials covers the empty-Bundle reset. On a match, the categories below are
            // restored one by one instead.
            for (Material material : project.getMaterials().getAllMaterials()) {
                material.setExtensionBundle(new Bundle());
            }
            return false;
        }
        byte[] bytes = readBytes(assetFile);
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        // The ProjectBundle is built from the parcel before it is recycled, so nothing reads the
        // parcel after that point.
        ProjectBundle projectBundle = new ProjectBundle(parcel);
        parcel.recycle();
        if (Intrinsics.areEqual(project.getId(), projectBundle.getId())) {
            project.setExtensionBundle(projectBundle.getProjectBundle());
            project.getCanvasConfig().setExtensionBundle(projectBundle.getCanvasConfigBundle());
            project.getConfig().setExtensionBundle(projectBundle.getConfigBundle());
            // Track Bundles are restored only when the saved track count equals the current one.
            // If a track was added or removed since saving, every track keeps its existing Bundle.
            if (projectBundle.getTrackMap().size() == project.getTracks().size()) {
                for (Track track : project.getTracks()) {
                    ProjectBundle.TrackBundle trackBundle = (ProjectBundle.TrackBundle) projectBundle.getTrackMap().get(track.getId());
                    // A track whose id is not in the map keeps its current Bundle and its segments
                    // are skipped.
                    if (trackBundle != null) {
                        track.setExtensionBundle(trackBundle.getBundle());
                        // Segments of a matched track are restored only when the counts agree. A
                        // segment whose id is missing then gets an empty Bundle rather than
                        // keeping its old one.
                        if (track.getSegments().size() == trackBundle.getSegmentMap().size()) {
                            for (Segment segment : track.getSegments()) {
                                ProjectBundle.SegmentBundle segmentBundle = (ProjectBundle.SegmentBundle) trackBundle.getSegmentMap().get(segment.getId());
                                Bundle segmentBundleV = segmentBundle != null ? segmentBundle.getBundle() : null;
                                if (segmentBundleV == null) {
                                    segmentBundleV = new Bundle();
                                }
                                segment.setExtensionBundle(segmentBundleV);
                            }
                        }
                    }
                }
            }

            // Each material category below follows the same rule. When the saved and current
            // counts differ, the whole category keeps its Bundles. When they agree, each material
            // takes the saved Bundle for its id, or an empty one if the id is absent. For example,
            // with 3 saved videos and 2 current ones, no video Bundle is changed.
            ProjectBundle.MaterialsBundle materialsBundle = projectBundle.getMaterialsBundle();

            Map<String, ProjectBundle.MaterialBundle> videoMaterialsBundle = materialsBundle.getVideos();
            List<MaterialVideo> videoMaterials = project.getMaterials().getVideos();
            if (videoMaterialsBundle.size() == videoMaterials.size()) {
                for (Material material : videoMaterials) {
                    ProjectBundle.MaterialBundle videoMaterialBundle = videoMaterialsBundle.get(material.getId());
                    Bundle videoMaterialBundleV = videoMaterialBundle != null ? videoMaterialBundle.getBundle() : null;
                    if (videoMaterialBundleV == null) {
                        videoMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(videoMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> beatMaterialsBundle = materialsBundle.getBeats();
            List<? extends Material> beatMaterials = project.getMaterials().getBeats();
            if (beatMaterialsBundle.size() == beatMaterials.size()) {
                for (Material material : beatMaterials) {
                    ProjectBundle.MaterialBundle beatMaterialBundle = beatMaterialsBundle.get(material.getId());
                    Bundle beatMaterialBundleV = beatMaterialBundle != null ? beatMaterialBundle.getBundle() : null;
                    if (beatMaterialBundleV == null) {
                        beatMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(beatMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> materialEffectsBundle = materialsBundle.getEffects();
            List<? extends Material> materialEffects = project.getMaterials().getEffects();
            if (materialEffectsBundle.size() == materialEffects.size()) {
                for (Material material : materialEffects) {
                    ProjectBundle.MaterialBundle materialEffectBundle = materialEffectsBundle.get(material.getId());
                    Bundle materialEffectBundleV = materialEffectBundle != null ? materialEffectBundle.getBundle() : null;
                    if (materialEffectBundleV == null) {
                        materialEffectBundleV = new Bundle();
                    }
                    material.setExtensionBundle(materialEffectBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> imageMaterialsBundle = materialsBundle.getImages();
            List<? extends Material> imageMaterials = project.getMaterials().getImages();
            if (imageMaterialsBundle.size() == imageMaterials.size()) {
                for (Material material : imageMaterials) {
                    ProjectBundle.MaterialBundle imageMaterialBundle = imageMaterialsBundle.get(material.getId());
                    Bundle imageMaterialBundleV = imageMaterialBundle != null ? imageMaterialBundle.getBundle() : null;
                    if (imageMaterialBundleV == null) {
                        imageMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(imageMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> stickerMaterialsBundle = materialsBundle.getStickers();
            List<? extends Material> stickerMaterials = project.getMaterials().getStickers();
            if (stickerMaterialsBundle.size() == stickerMaterials.size()) {
                for (Material material : stickerMaterials) {
                    ProjectBundle.MaterialBundle stickerMaterialBundle = stickerMaterialsBundle.get(material.getId());
                    Bundle stickerMaterialBundleV = stickerMaterialBundle != null ? stickerMaterialBundle.getBundle() : null;
                    if (stickerMaterialBundleV == null) {
                        stickerMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(stickerMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> tailLeadersMaterialsBundle = materialsBundle.getTailLeaders();
            List<? extends Material> tailLeadersMaterials = project.getMaterials().getTailLeaders();
            if (tailLeadersMaterialsBundle.size() == tailLeadersMaterials.size()) {
                for (Material material : tailLeadersMaterials) {
                    ProjectBundle.MaterialBundle tailLeadersMaterialBundle = tailLeadersMaterialsBundle.get(material.getId());
                    Bundle tailLeadersMaterialBundleV = tailLeadersMaterialBundle != null ? tailLeadersMaterialBundle.getBundle() : null;
                    if (tailLeadersMaterialBundleV == null) {
                        tailLeadersMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(tailLeadersMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> textsMaterialsBundle = materialsBundle.getTexts();
            List<? extends Material> textsMaterials = project.getMaterials().getTexts();
            if (textsMaterialsBundle.size() == textsMaterials.size()) {
                for (Material material : textsMaterials) {
                    ProjectBundle.MaterialBundle textsMaterialBundle = textsMaterialsBundle.get(material.getId());
                    Bundle textsMaterialBundleV = textsMaterialBundle != null ? textsMaterialBundle.getBundle() : null;
                    if (textsMaterialBundleV == null) {
                        textsMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(textsMaterialBundleV);
                }
            }

            // The saved map comes from getPip while the project list comes from getPips. Both are
            // compared by count and id like the other categories.
            Map<String, ProjectBundle.MaterialBundle> pipsMaterialsBundle = materialsBundle.getPip();
            List<? extends Material> pipsMaterials = project.getMaterials().getPips();
            if (pipsMaterialsBundle.size() == pipsMaterials.size()) {
                for (Material material : pipsMaterials) {
                    ProjectBundle.MaterialBundle pipsMaterialBundle = pipsMaterialsBundle.get(material.getId());
                    Bundle pipsMaterialBundleV = pipsMaterialBundle != null ? pipsMaterialBundle.getBundle() : null;
                    if (pipsMaterialBundleV == null) {
                        pipsMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(pipsMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> transitionsMaterialsBundle = materialsBundle.getTransitions();
            List<? extends Material> transitionsMaterials = project.getMaterials().getTransitions();
            if (transitionsMaterialsBundle.size() == transitionsMaterials.size()) {
                for (Material material : transitionsMaterials) {
                    ProjectBundle.MaterialBundle transitionsMaterialBundle = transitionsMaterialsBundle.get(material.getId());
                    Bundle transitionsMaterialBundleV = transitionsMaterialBundle != null ? transitionsMaterialBundle.getBundle() : null;
                    if (transitionsMaterialBundleV == null) {
                        transitionsMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(transitionsMaterialBundleV);
                }
            }

            Map<String, ProjectBundle.MaterialBundle> audioMaterialsBundle = materialsBundle.getAudios();
            List<MaterialAudio> audioMaterials = project.getMaterials().getAudios();
            if (audioMaterialsBundle.size() == audioMaterials.size()) {
                for (Material material : audioMaterials) {
                    ProjectBundle.MaterialBundle audioMaterialBundle = audioMaterialsBundle.get(material.getId());
                    Bundle audioMaterialBundleV = audioMaterialBundle != null ? audioMaterialBundle.getBundle() : null;
                    if (audioMaterialBundleV == null) {
                        audioMaterialBundleV = new Bundle();
                    }
                    material.setExtensionBundle(audioMaterialBundleV);
                }
            }

            // Every category has been checked by this point. Categories whose counts did not match
            // were left alone, yet the result is still true.
            return true;
        }
        return false;
    }

    /**
     * Reads the whole file through an 8192-byte buffer until read returns 0 or less. Any
     * exception, including a missing file, turns into a null result. The input stream is closed in
     * the finally block either way.
     */
    public static byte[] readBytes(File file) {
        try {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
                    int read;
                    while ((read = fileInputStream.read(buffer, 0, buffer.length)) > 0) {
                        byteArrayOutputStream.write(buffer, 0, read);
                    }
                    return byteArrayOutputStream.toByteArray();
                }
            } finally {
                fileInputStream.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Any exception is printed and not passed on, so the caller cannot tell that the write failed.
     */
    public static void writeBytes(File file, byte[] bytes) {
        BufferedOutputStream bufferedOutputStream = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bufferedOutputStream.write(bytes);
            bufferedOutputStream.close();
            // Clearing the reference after a successful close stops the close below from running a
            // second time. That later close runs only when the write failed partway.
            bufferedOutputStream = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bufferedOutputStream != null) {
            try {
                bufferedOutputStream.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the directorName key from the project's extension Bundle. A missing key gives an empty
     * string.
     */
    public static final String getDirectorName(Project project) {
        return project.getExtensionBundle().getString("directorName", "");
    }

    public static final void setDirectorName(Project project, String directorName) {
        project.getExtensionBundle().putString("directorName", directorName);
    }

    /**
     * Reads of the cover key are synchronized on Project.class together with setCover, one lock
     * shared by all projects. The other keys in this class are read and written without that lock.
     */
    public static final String getCover(Project project) {
        String cover;
        synchronized (Project.class) {
            cover = project.getExtensionBundle().getString("cover", "");
        }
        return cover;
    }

    public static final void setCover(Project project, String cover) {
        synchronized (Project.class) {
            project.getExtensionBundle().putString("cover", cover);
        }
    }

    /**
     * Unlike setExtractMusicIndex, this does not create a Config when none is set, so it requires
     * a project whose config is present.
     */
    public static final int getExtractMusicIndex(Project project) {
        return project.getConfig().getExtractAudioLastIndex();
    }

    /**
     * Creates a Config when the project has none, so getCurProject can set the index on a project
     * loaded without one.
     */
    public static final void setExtractMusicIndex(Project project, int index) {
        if (project.getConfig() == null) {
            Config config = new Config();
            project.setConfig(config);
        }
        project.getConfig().setExtractAudioLastIndex(index);
    }

    /**
     * Returns the record audio index stored in the config. setRecordIndex never changes it.
     */
    public static final int getRecordIndex(Project project) {
        return project.getConfig().getRecordAudioLastIndex();
    }

    public static final void setRecordIndex(Project project, int index) {
        // Does nothing; the record index is not stored in the project.
    }

    /**
     * Builds a new list on each call, holding the project's sticker-type tracks in their track
     * order.
     */
    public static final List<Track> getStickerTrack(Project project) {
        List<Track> stickerTracks = new ArrayList<>();
        for (Track track : project.getTracks()) {
            if (Intrinsics.areEqual(track.getType(), "sticker")) {
                stickerTracks.add(track);
            }
        }
        return stickerTracks;
    }

    /**
     * Searches only sticker tracks and returns the first segment whose material id equals
     * tailLeaderId. Returns null when there is none.
     */
    public static final Segment getTextSegment(Project project, String tailLeaderId) {
        for (Track track : getStickerTrack(project)) {
            for (Segment segment : track.getSegments()) {
                if (Intrinsics.areEqual(segment.getMaterialId(), tailLeaderId)) {
                    return segment;
                }
            }
        }
        return null;
    }

    public static final List<MaterialText> getTextMaterial(Project project) {
        return project.getMaterials().getTexts();
    }

    /**
     * Same pattern as directorName, for the veInitSize key. A missing key gives an empty string.
     */
    public static final String getVeInitSize(Project project) {
        return project.getExtensionBundle().getString("veInitSize", "");
    }

    public static final void setVeInitSize(Project project, String size) {
        project.getExtensionBundle().putString("veInitSize", size);
    }

    /**
     * True when the segment's material id matches the id of any tail-leader material in the
     * project, whatever track the segment is on.
     */
    public static final boolean isVideoTail(Project project, Segment current) {
        for (MaterialTailLeader tailLeader : project.getMaterials().getTailLeaders()) {
            if (Intrinsics.areEqual(tailLeader.getId(), current.getMaterialId())) {
                return true;
            }
        }
        return false;
    }

    public static final List<MaterialVideo> getLockVideoMaterial(Project project) {
        List<MaterialVideo> list = new ArrayList<>();
        for (MaterialVideo video : project.getMaterials().getVideos()) {
            // Lock state is not tracked, so every video is returned.
            boolean locked = false;
            if (!locked) {
                list.add(video);
            }
        }
        return list;
    }

    /**
     * Returns the first track of type video in the project's track order, or null when there is
     * none. The helpers below depend on this.
     */
    public static final Track getVideoTrack(Project project) {
        for (Track track : project.getTracks()) {
            if (Intrinsics.areEqual(track.getType(), "video")) {
                return track;
            }
        }
        return null;
    }

    /**
     * Returns the first segment on that video track whose material id equals videoId. Returns null
     * when there is no video track, no segment list, or no match.
     */
    public static final Segment getVideoSegment(Project project, String videoId) {
        List<Segment> items;
        Track videoTrack = getVideoTrack(project);
        if (videoTrack == null || (items = videoTrack.getSegments()) == null) {
            return null;
        }
        for (Segment segment : items) {
            if (Intrinsics.areEqual(segment.getMaterialId(), videoId)) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Returns the index of the first video segment that ends after currentTime. With segments
     * covering 0–1000 and 1000–2500, time 1200 gives 1 and time 3000 gives the last index, 1. The
     * result is never below 0.
     */
    public static final int getCurrentVideoIndex(Project project, int currentTime) {
        int videoIndex;
        List<Segment> items;
        Track videoTrack = getVideoTrack(project);
        if (videoTrack == null || (items = videoTrack.getSegments()) == null) {
            videoIndex = 0;
        } else {
            videoIndex = -1;
            int index = 0;
            for (Segment segment : items) {
                if (segment.getTargetTimeRange().getStart() + segment.getTargetTimeRange().getDuration() > currentTime) {
                    videoIndex = index;
                    break;
                }
                index++;
            }
        }
        if (videoIndex < 0) {
            // No segment ends after currentTime, so fall back to the last one.
            Track videoTrack2 = getVideoTrack(project);
            // The video track is looked up again here. A null track or list yields 1 - 1 = 0,
            // while an empty list yields -1, which the next check raises to 0.
            videoIndex = ((videoTrack2 == null || (items = videoTrack2.getSegments()) == null) ? 1 : items.size()) - 1;
        }
        if (videoIndex < 0) {
            videoIndex = 0;
        }
        return videoIndex;
    }
}
