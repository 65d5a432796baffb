/*
 * Holds the edit panel's view state: play time, the selected segment index and segment list, the
 * selected docker and panel, a transition segment, the manual-record and mute flags, plus an
 * enhance state, a preselected id and a preview transition effect. Most fields can be changed in
 * place through setters. enhanceState, preSelectedId and previewTransition are final, so they
 * change only by building a new instance with copy. The no-arg constructor gives the empty
 * default: zeros, false flags and null references.
 */
package com.selberix.android.videorecsdk.video.view;

import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.multitrack.DockerType;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

import java.util.List;

/**
 * 编辑面板 数据model
 */
public class EditVideoViewState implements State {
    // 播放的时间
    private int playTime = 0;
    /**
     * 当前选中片段index
     */
    private int currentIndex;
    /**
     * Holds the caller's list reference as passed in the constructor or setter, so changes made
     * through any holder of that list show up here too.
     */
    private List<SegmentInfo> segmentList;
    /**
     * 当前选中docker
     */
    private DockerType dockerType;
    /**
     * Null in the default state until setPanelType or a copy supplies a value.
     */
    private PanelType panelType;

    /**
     * Null until setTransitionSegment or a copy supplies a segment.
     */
    private SegmentInfo transitionSegment;
    // 是否手动拍摄
    private boolean isManualRecord;

    /**
     * These three fields have no setters; they are fixed at construction and change only by
     * replacing the whole state through copy.
     */
    private final int enhanceState;
    private final String preSelectedId;
    private final StateEffect previewTransition;

    private boolean isMuteOriginal;

    /**
     * Assigns every argument as given, with no checks, so null references and any int index are
     * accepted.
     */
    public EditVideoViewState(int playTime, int currentIndex, List<SegmentInfo> segmentList, DockerType dockerType, PanelType panelType, SegmentInfo transitionSegment, boolean isManualRecord, int enhanceState, String preSelectedId, StateEffect previewTransition, boolean isMuteOriginal) {
        this.playTime = playTime;
        this.currentIndex = currentIndex;
        this.segmentList = segmentList;
        this.dockerType = dockerType;
        this.panelType = panelType;
        this.transitionSegment = transitionSegment;
        this.isManualRecord = isManualRecord;
        this.enhanceState = enhanceState;
        this.preSelectedId = preSelectedId;
        this.previewTransition = previewTransition;
        this.isMuteOriginal = isMuteOriginal;
    }

    public EditVideoViewState() {
        // Delegates with zero play time and index, false flags and null for every reference, so
        // getters on a fresh state return null for the list, docker, panel and the other object
        // fields.
        this(0, 0, null, null, null, null, false, 0, null, null, false);
    }

    public final int getCurrentIndex() {
        return currentIndex;
    }

    public final DockerType getDockerType() {
        return dockerType;
    }

    public final int getEnhanceState() {
        return enhanceState;
    }

    public final PanelType getPanelType() {
        return panelType;
    }

    public final int getPlayTime() {
        return playTime;
    }

    /**
     * Here final only stops overriding; the setter still mutates this instance.
     */
    public final void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    /**
     * Setters change this object in place rather than producing a new one, so every reference to
     * this state sees the new value.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setSegmentList(List<SegmentInfo> segmentList) {
        this.segmentList = segmentList;
    }

    public void setDockerType(DockerType dockerType) {
        this.dockerType = dockerType;
    }

    public void setPanelType(PanelType panelType) {
        this.panelType = panelType;
    }

    public void setTransitionSegment(SegmentInfo transitionSegment) {
        this.transitionSegment = transitionSegment;
    }

    public void setManualRecord(boolean manualRecord) {
        isManualRecord = manualRecord;
    }

    public void setMuteOriginal(boolean muteOriginal) {
        isMuteOriginal = muteOriginal;
    }

    public final String getPreSelectedId() {
        return preSelectedId;
    }

    public final StateEffect getPreviewTransition() {
        return previewTransition;
    }

    public final List<SegmentInfo> getSegmentList() {
        return segmentList;
    }

    public final SegmentInfo getTransitionSegment() {
        return transitionSegment;
    }

    public final boolean isManualRecord() {
        return isManualRecord;
    }

    public final boolean isMuteOriginal() {
        return isMuteOriginal;
    }

    /**
     * Builds the new instance only from the arguments; nothing is read from this object. Callers
     * must pass the current values of the fields they want to keep. Lists and other objects are
     * passed by reference, so the copy and the original share them.
     */
    public final EditVideoViewState copy(int playTime, int currentIndex, List<SegmentInfo> segmentList, DockerType dockerType, PanelType panelType, SegmentInfo transitionSegment, boolean isManualRecord, int enhanceState, String preSelectedId, StateEffect previewTransition, boolean isMuteOriginal) {
        return new EditVideoViewState(playTime, currentIndex, segmentList, dockerType, panelType, transitionSegment, isManualRecord, enhanceState, preSelectedId, previewTransition, isMuteOriginal);
    }

    @Override
    public String toString() {
        // Prints the segment list through its own toString, so the output grows with the number of
        // segments.
        return "EditVideoViewState(playTime=" + playTime + ", currentIndex=" + currentIndex + ", segmentList=" + segmentList + ", dockerType=" + dockerType + ", panelType=" + panelType + ", transitionSegment=" + transitionSegment + ", isManualRecord=" + isManualRecord + ", enhanceState=" + enhanceState + ", preSelectedId=" + preSelectedId + ", previewTransition=" + previewTransition + ", isMuteOriginal=" + isMuteOriginal + ")";
    }
}
