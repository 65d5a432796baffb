/*
 * One numbered track that holds clips in insertion order; addClip stamps the track's id onto each
 * clip so clip and track agree.
 */
package com.selberix.android.videorecsdk.eidtor;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:NG 编辑视频内容
 */

public class NGEditorViewTrackList {
    private int trackId;

    private List<NGEditorViewClip> clipList = new ArrayList<>();

    NGEditorViewTrackList(int trackId) {
        this.trackId = trackId;
    }

    public void addClip(NGEditorViewClip clip) {
        clip.setTrackId(this.trackId);
        clipList.add(clip);
    }

    public int getTrackId() {
        return trackId;
    }

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    /**
     * Returns the live list; NGEditorViewTrack removes clips through it.
     */
    public List<NGEditorViewClip> getClipList() {
        return clipList;
    }

    public void setClipList(List<NGEditorViewClip> clipList) {
        this.clipList = clipList;
    }
}
