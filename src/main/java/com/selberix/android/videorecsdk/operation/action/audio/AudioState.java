/*
 * Immutable snapshot of audio editing state: track update parameters, whether the manual record
 * panel is shown, the selected audio segment, and whether recording is on. Changes are made by
 * building a new instance through copy, so a held instance never changes under its reader.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.arch.State;
import com.selberix.android.videorecsdk.multitrack.UpdateTrackParams;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;

/**
 * 音频状态
 *
 * @property selectAudio 当前选中的音频
 * @property recording 当前是否正在录音
 * @property updateTrackParams 音频操作参数
 */
public class AudioState implements State {

    private final UpdateTrackParams updateTrackParams;

    /**
     * Whether the manual recording panel is showing.
     */
    private final boolean manualRecordPanelShown;

    private final SegmentInfo selectAudio;

    private final boolean recording;

    public AudioState(UpdateTrackParams updateTrackParams, boolean manualRecordPanelShown, SegmentInfo selectAudio, boolean recording) {
        this.updateTrackParams = updateTrackParams;
        this.manualRecordPanelShown = manualRecordPanelShown;
        this.selectAudio = selectAudio;
        this.recording = recording;
    }

    /**
     * Starting state: no parameters, no selection, panel hidden, not recording.
     */
    public AudioState() {
        this((UpdateTrackParams) null, false, (SegmentInfo) null, false);
    }

    public final boolean getManualRecordPanelShown() {
        return this.manualRecordPanelShown;
    }

    public final boolean getRecording() {
        return this.recording;
    }

    public final SegmentInfo getSelectAudio() {
        return this.selectAudio;
    }

    public final UpdateTrackParams getUpdateTrackParams() {
        return this.updateTrackParams;
    }

    /**
     * Every field must be passed, so a caller that changes one value passes the current getters
     * for the other three.
     */
    public final AudioState copy(UpdateTrackParams updateTrackParams, boolean manualRecordPanelShown, SegmentInfo selectAudio, boolean recording) {
        return new AudioState(updateTrackParams, manualRecordPanelShown, selectAudio, recording);
    }

    @Override
    public String toString() {
        return "AudioState(updateTrackParams=" + this.updateTrackParams + ", manualRecordPanelShown=" + this.manualRecordPanelShown + ", selectAudio=" + this.selectAudio + ", recording=" + this.recording + ")";
    }
}
