/*
 * Volume panel for one selected audio segment. setSelectAudio stores the segment and pushes its
 * volume into the shared volume display. Later slider changes go to the view model, keyed by that
 * segment's track id and segment id. While no segment is selected, slider changes are dropped.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;

import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class AudioVolumePanel extends VolumePanel {
    private SegmentInfo selectedSegment;
    private final AudioViewModel viewModel;
    public AudioVolumePanel(Context context,
                            AudioViewModel viewModel) {
        super(context, viewModel);
        this.viewModel = viewModel;
    }

    @Override
    public boolean canChange() {
        return true;
    }

    @Override
    public void changeVolume(float percent) {
        // The field is read once, so the null check and the call below use the same segment even
        // if the selection changes meanwhile.
        SegmentInfo seg = selectedSegment;
        if (seg != null) {
            viewModel.changeTrackVoiceVolume(seg.getTrackId(), seg.getId(), percent);
        }
    }

    @Override
    public PanelType getType() {
        return PanelType.AUDIO_VOLUME;
    }

    /**
     * Passing null clears the selection and hands null to update, so changeVolume does nothing
     * until another segment is set.
     */
    public final void setSelectAudio(SegmentInfo info) {
        this.selectedSegment = info;
        Float volume = null;
        if (info != null) {
            volume = info.getVolume();
        }
        this.update(volume);
    }
}
