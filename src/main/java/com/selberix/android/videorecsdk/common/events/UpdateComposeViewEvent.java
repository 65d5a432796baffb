/*
 * Mutable carrier of an edited DirectorProject and a video Uri. Both fields start null and are
 * filled only through the setters, which accept any value without checks.
 */
package com.selberix.android.videorecsdk.common.events;

import android.net.Uri;

import com.selberix.android.videorecsdk.common.director.DirectorProject;

/**
 * 合成页刷新广播：携带编辑后的草稿与视频 Uri
 */
public class UpdateComposeViewEvent {
    private DirectorProject directorProject;
    private Uri uri;

    public DirectorProject getDirectorProject() {
        return directorProject;
    }

    public void setDirectorProject(DirectorProject directorProject) {
        this.directorProject = directorProject;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
