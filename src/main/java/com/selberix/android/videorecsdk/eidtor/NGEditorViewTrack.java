/*
 * Keeps the editor's clips grouped by layer and then by numbered track within each layer.
 * EditLayerEnum values key the map, and each track is an NGEditorViewTrackList that stamps its id
 * onto its clips. removeTrack, updateTrack and moveTrack find clips again by track id plus opId.
 */
package com.selberix.android.videorecsdk.eidtor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGEditorViewTrack {
    private HashMap<Integer, List<NGEditorViewTrackList>> mEditorViewClips = new HashMap<>();


    /**
     * Each EditLayerEnum value gets an empty list up front, so no method here meets a null list
     * for one.
     */
    public NGEditorViewTrack() {
        mEditorViewClips.put(EditorConstant.EditLayer.TRACK_STICKER, new ArrayList<NGEditorViewTrackList>());
        mEditorViewClips.put(EditorConstant.EditLayer.TRACK_EFFECT, new ArrayList<NGEditorViewTrackList>());
        mEditorViewClips.put(EditorConstant.EditLayer.TRACK_MUSIC, new ArrayList<NGEditorViewTrackList>());
        mEditorViewClips.put(EditorConstant.EditLayer.TRACK_TRANSITION, new ArrayList<NGEditorViewTrackList>());
        mEditorViewClips.put(EditorConstant.EditLayer.TRACK_TEXT, new ArrayList<NGEditorViewTrackList>());
    }

    public List<NGEditorViewTrackList> getTrack(EditorConstant.EditLayerEnum layerType) {
        return mEditorViewClips.get(layerType.trackTypeEnum());
    }

    /**
     * Opens a new track at the end of the layer, with the current track count as its id; with
     * tracks 0 and 1 present, the clip lands in new track 2.
     */
    public void addTrack(EditorConstant.EditLayerEnum layerType, NGEditorViewClip clip) {
        List<NGEditorViewTrackList> lst = mEditorViewClips.get(layerType.trackTypeEnum());
        int trackId = lst.size();
        clip.setTrackType(layerType.trackTypeEnum());
        clip.setTrackId(trackId);
        NGEditorViewTrackList trackList = new NGEditorViewTrackList(trackId);
        trackList.addClip(clip);
        lst.add(trackList);
    }

    /**
     * Appends the clip to the existing track whose id matches. This overload never creates a
     * track, so an unknown trackId leaves the clip unstored.
     */
    public void addTrack(EditorConstant.EditLayerEnum layerType, int trackId, NGEditorViewClip clip) {
        List<NGEditorViewTrackList> lst = mEditorViewClips.get(layerType.trackTypeEnum());
        NGEditorViewTrackList trackList = new NGEditorViewTrackList(trackId);
        clip.setTrackType(layerType.trackTypeEnum());
        trackList.addClip(clip);
        for (NGEditorViewTrackList one : lst) {
            if (one.getTrackId() == trackId) {
                one.addClip(clip);
                break;
            }
        }
    }

    /**
     * The break right after remove stops the loop from iterating the list it just changed, which
     * would throw ConcurrentModificationException.
     */
    public void removeTrack(EditorConstant.EditLayerEnum layerType, int trackId, String opId) {
        List<NGEditorViewTrackList> lst = mEditorViewClips.get(layerType.trackTypeEnum());
        for (NGEditorViewTrackList one : lst) {
            if (one.getTrackId() == trackId) {
                for (NGEditorViewClip clip : one.getClipList()) {
                    if (clip.getOpId().equals(opId)) {
                        one.getClipList().remove(clip);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies the editable fields onto the stored clip with the same track id and opId and keeps
     * that object in place; track id, track type and opId are not copied.
     */
    public void updateTrack(EditorConstant.EditLayerEnum layerType, NGEditorViewClip clip) {
        List<NGEditorViewTrackList> lst = mEditorViewClips.get(layerType.trackTypeEnum());
        for (NGEditorViewTrackList one : lst) {
            if (one.getTrackId() == clip.getTrackId()) {
                for (NGEditorViewClip inner : one.getClipList()) {
                    if (inner.getOpId().equals(clip.getOpId())) {
                        inner.setEditorStatus(clip.getEditorStatus());
                        inner.setColor(clip.getColor());
                        inner.setEndTime(clip.getEndTime());
                        inner.setStartTime(clip.getStartTime());
                        inner.setDuration(clip.getDuration());
                        inner.setEffectId(clip.getEffectId());
                        inner.setLocalPath(clip.getLocalPath());
                        inner.setName(clip.getName());
                        inner.setExtra(clip.getExtra());
                        break;
                    }
                }
            }
        }

    }

    /**
     * toTrackId must name an existing track, because the three-argument addTrack only appends to
     * one.
     */
    public void moveTrack(EditorConstant.EditLayerEnum layerType, int fromTrackId, int toTrackId, NGEditorViewClip clip) {
        removeTrack(layerType, fromTrackId, clip.getOpId());
        addTrack(layerType, toTrackId, clip);
    }

}
