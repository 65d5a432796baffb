/*
 * Declares access to the current project: creating one, setting, refreshing and reading it, and
 * adding, listing and removing its tracks by Track object or by id.
 */
package com.selberix.android.videorecsdk.common.draft.api;

import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Project;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;

import java.util.List;

/**
 * Holds the project being edited.
 */
public interface ProjectService {

    void addTrack(Track track);

    Project createProject(String projectId, String taskId);

    Project getCurProject();

    List<Track> getTracksInCurProject();

    void initCurProject(Project project);

    Project refreshProject();

    void removeTrackFromProject(String trackId);

    void resetAll();
}
