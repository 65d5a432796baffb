/*
 * Voice-change panel for a video segment's original sound. setVideo records the selected segment
 * and passes its current effect name to the base panel's update. isVoiceChangeEnabled blocks
 * changes for segments whose meta type is "tail_leader" or "photo". onVoiceChange reports the
 * chosen effect as a click event, then asks the audio view model to apply it to the original
 * voice.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;

import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.HashMap;
import java.util.Map;

public class VideoVoiceChangePanel extends VoiceChangePanel {
    private final AudioViewModel audioViewModel;

    private SegmentInfo segmentInfo;

    public VideoVoiceChangePanel(Context context, AudioViewModel audioViewModel) {
        super(context, audioViewModel);
        this.audioViewModel = audioViewModel;
    }

    @Override
    public boolean isVoiceChangeEnabled() {
        // segmentInfo stays null until setVideo runs; metaType is then null, neither comparison
        // matches, and the panel counts as enabled.
        String metaType = (segmentInfo != null) ? segmentInfo.getMetaType() : null;
        boolean isLeaderOrPhoto = Intrinsics.areEqual(metaType, "tail_leader") || (segmentInfo != null && Intrinsics.areEqual(segmentInfo.getMetaType(), "photo"));
        return !isLeaderOrPhoto;
    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_VOICE_CHANGE;
    }

    @Override
    public void onVoiceChange(String effectName) {
        // The event's single "click" field carries the chosen effect name, and the report is sent
        // before the effect is applied.
        Map<String,String> data = new HashMap<>();
        data.put("click",effectName);
        ReportManager.INSTANCE.onEvent("click_audio_original_sound_change",data);
        audioViewModel.changeOriginalVoiceEffect(effectName);
    }

    public final void setVideo(SegmentInfo videoSegment) {
        // A null segment, or one without audio info, sends null to update.
        AudioInfo audioInfo = videoSegment != null ? videoSegment.getAudioInfo() : null;
        String effectName = null;
        if (audioInfo != null) {
            effectName = audioInfo.getEffectName();
        }

        update(effectName);
        this.segmentInfo = videoSegment;
    }
}
