/*
 * Holds a draft project: its identity and version fields, name, duration, creation and update
 * times, configuration, canvas configuration, a copy-on-write list of tracks and the Materials
 * container. getSnapshot turns the project into a ProjectSnapshot and falls back to zero sizes and
 * a "0" ratio when no canvas configuration is set. clone copies the config and canvas config with
 * their current values and clones each track and the materials. It passes all of these through
 * copy, then attaches a cloned extension bundle.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.data.extension.ProjectUtil;
import com.selberix.android.videorecsdk.common.draft.data.snapshot.ProjectSnapshot;
import com.selberix.android.videorecsdk.common.draft.data.template.CanvasConfig;
import com.selberix.android.videorecsdk.common.draft.data.template.Config;
import com.selberix.android.videorecsdk.common.draft.data.template.TemplateData;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SerializedName keys name each field in serialized form, for example newVersion as
 * new_version and canvasConfig as canvas_config.
 */
public class Project extends TemplateData implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("version")
    private int version;

    @SerializedName("new_version")
    private String newVersion;

    @SerializedName("name")
    private String name;

    @SerializedName("duration")
    private long duration;

    @SerializedName("create_time")
    private long createTime;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("config")
    private Config config;

    @SerializedName("canvas_config")
    private CanvasConfig canvasConfig;

    /**
     * Being a CopyOnWriteArrayList, iterating it works on a snapshot and never throws
     * ConcurrentModificationException while other code adds or removes tracks.
     */
    @SerializedName("tracks")
    private CopyOnWriteArrayList<Track> tracks;

    @SerializedName("materials")
    private Materials materials;

    public Project() {
    }

    /**
     * Stores every argument by reference, so tracks and materials are shared with the caller, not
     * copied.
     */
    public Project(String id, int version, String newVersion, String name,
                   long duration, long createTime, long updateTime, Config config,
                   CanvasConfig canvasConfig,
                   CopyOnWriteArrayList<Track> tracks,
                   Materials materials) {
        this.id = id;
        this.version = version;
        this.newVersion = newVersion;
        this.name = name;
        this.duration = duration;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.config = config;
        this.canvasConfig = canvasConfig;
        this.tracks = tracks;
        this.materials = materials;
    }

    @Override
    public String toString() {
        return "Project(id=" + this.id + ", version=" + this.version + ", newVersion=" + this.newVersion + ", name=" + this.name + ", duration=" + this.duration + ", createTime=" + this.createTime + ", updateTime=" + this.updateTime + ", config=" + this.config + ", canvasConfig=" + this.canvasConfig + ", tracks=" + this.tracks + ", materials=" + this.materials + ")";
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getNewVersion() {
        return this.newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public Config getConfig() {
        return this.config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public CanvasConfig getCanvasConfig() {
        return this.canvasConfig;
    }

    public void setCanvasConfig(CanvasConfig canvasConfig) {
        this.canvasConfig = canvasConfig;
    }

    public CopyOnWriteArrayList<Track> getTracks() {
        return this.tracks;
    }

    public void setTracks(CopyOnWriteArrayList<Track> tracks) {
        this.tracks = tracks;
    }

    public Materials getMaterials() {
        return this.materials;
    }

    public void setMaterials(Materials materials) {
        this.materials = materials;
    }

    /**
     * The cover comes from ProjectUtil.getCover on this project. Width and height fall back to 0
     * and the ratio to "0" when canvasConfig is null, so a project with no canvas configuration
     * yields a 0 by 0 snapshot with ratio "0" instead of throwing.
     */
    public final ProjectSnapshot getSnapshot() {
        ProjectSnapshot snapshot = new ProjectSnapshot(this.id, this.newVersion, this.version, this.createTime, this.updateTime, this.duration, ProjectUtil.getCover(this), this.canvasConfig != null ? this.canvasConfig.getWidth() : 0, this.canvasConfig != null ? this.canvasConfig.getHeight() : 0);
        snapshot.setRatio(this.canvasConfig != null ? this.canvasConfig.getRatio() : "0");
        return snapshot;
    }

    /**
     * The clone keeps id, version, newVersion, name, duration, both timestamps, tracks, config,
     * canvas config, materials and the extension bundle. A null config, canvas config, tracks or
     * materials throws NullPointerException.
     */
    @Override
    public final Project clone() {
        // Tracks are cloned into a plain list first and wrapped in a CopyOnWriteArrayList once
        // below, since each add to a copy-on-write list copies its whole backing array. The loop
        // reads a snapshot of tracks, so a track added during it is not cloned.
        List cTracks = new ArrayList();

        for (Track track : tracks) {
            cTracks.add(track.clone());
        }

        // Both copies carry this project's values.
        Config cConfig = this.config.copy(this.config.isVideoMute(), this.config.getRecordAudioLastIndex(), this.config.getExtractAudioLastIndex(), this.config.getSubtitleRecognitionId(), this.config.isSubtitleSync());
        CanvasConfig cCanvasConfig = this.canvasConfig.copy(this.canvasConfig.getRatio(), this.canvasConfig.getWidth(), this.canvasConfig.getHeight());


        CopyOnWriteArrayList<Track> cTrack = new CopyOnWriteArrayList<>(cTracks);
        // Materials.clone fills new lists with each material's copy(), so the clone's material
        // lists are separate objects from this project's.
        Materials cMaterials = this.materials.clone();

        // copy only builds the Project from these values, and the extension bundle is set
        // afterwards.
        Project cProject = this.copy(
                this.id, this.version, this.newVersion, this.name,
                this.duration, this.createTime, this.updateTime, cConfig,
                cCanvasConfig,
                cTrack,
                cMaterials);
        // Without a cloned extension bundle there is no clone at all
        Bundle cBundle = (Bundle) this.getExtensionBundle().clone();
        // The cloned bundle has its own map, but the values in it are shared with this project's
        // bundle, since Bundle.clone copies them by reference.
        if (cBundle != null) {
            cProject.setExtensionBundle(cBundle);
        } else {
            cProject = null;
        }
        return cProject;
    }

    /**
     * Builds a new Project from the given values alone and stores them by reference. It takes
     * nothing from this instance, not even its extension bundle.
     */
    public final Project copy(
            String id,
            int version,
            String newVersion,
            String name,
            long duration,
            long createTime,
            long updateTime,
            Config config,
            CanvasConfig canvasConfig,
            CopyOnWriteArrayList<Track> tracks,
            Materials materials
    ) {
        return new Project(id, version, newVersion, name, duration, createTime, updateTime, config, canvasConfig, tracks, materials);
    }


}
