/*
 * Applies a voice-change effect to the currently selected audio segment. setSelectAudio stores the
 * segment and refreshes the panel with that segment's current effect name. onVoiceChange reports
 * the chosen effect and applies it to the segment's track.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;

import com.selberix.android.videorecsdk.common.stat.ReportManager;
import com.selberix.android.videorecsdk.operation.api.AudioInfo;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

import java.util.HashMap;
import java.util.Map;

public class AudioVoiceChangePanel extends VoiceChangePanel {
    private SegmentInfo selectedSegment;
    private final AudioViewModel audioViewModel;


    public AudioVoiceChangePanel(Context context, AudioViewModel audioViewModel) {
        super(context, audioViewModel);
        this.audioViewModel = audioViewModel;
    }

    @Override
    public PanelType getType() {
        return PanelType.AUDIO_VOICE_CHANGE;
    }

    @Override
    public boolean isVoiceChangeEnabled() {
        return true;
    }

    @Override
    public void onVoiceChange(String effectCode) {
        // With no segment selected, the choice is neither reported nor applied.
        SegmentInfo it = selectedSegment;
        if (it != null) {

            // An empty effect code is reported as none; the unchanged empty code is still passed
            // to the view model.
            String clickValue = effectCode.length() == 0 ? "none" : effectCode;
            Map<String, String> map = new HashMap<>();
            map.put("click", clickValue);
            ReportManager.INSTANCE.onEvent("click_audio_edit_detail_change", map);
            audioViewModel.changeTrackVoiceEffect(it.getTrackId(), it.getId(), effectCode);
        }
    }


    public final void setSelectAudio(SegmentInfo selectSegment) {
        this.selectedSegment = selectSegment;
        // A missing segment or missing audio info passes null to update.
        String voice = null;
        if (selectSegment != null) {
            AudioInfo audioClipInfo = selectSegment.getAudioInfo();
            if (audioClipInfo != null) {
                voice = audioClipInfo.getEffectName();
            }
        }

        update(voice);
    }


}
