/*
 * Volume panel for the original sound of a video segment. setVideo stores the segment and works
 * out a starting volume: the segment's own value if it has one, otherwise a value saved in shared
 * preferences under the segment's track id and id. It then passes that volume to the base panel's
 * update. canChange blocks "tail_leader" and "photo" segments, and each committed slider value
 * goes to the edit view model rather than the audio view model.
 */
package com.selberix.android.videorecsdk.multitrack.pannel;

import android.content.Context;

import com.selberix.android.videorecsdk.common.utils.SharedPreferenceUtils;
import com.selberix.android.videorecsdk.operation.api.SegmentInfo;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import kotlin.jvm.internal.Intrinsics;
import com.selberix.android.videorecsdk.video.view.AudioViewModel;
import com.selberix.android.videorecsdk.video.view.EditVideoViewModel;
import com.selberix.android.videorecsdk.video.view.PanelType;

public class VideoVolumePanel extends VolumePanel {
    private final AudioViewModel audioViewModel;

    private SegmentInfo segmentInfo;

    private final EditVideoViewModel editVideoViewModel;

    public VideoVolumePanel(Context context, AudioViewModel audioViewModel,EditVideoViewModel viewModel) {
        super(context, audioViewModel);
        this.audioViewModel = audioViewModel;
        this.editVideoViewModel = viewModel;
    }

    @Override
    public boolean canChange() {
        // This is the same test the voice-change panel uses; with no segment set, metaType is null
        // and changes are allowed.
        String metaType = (segmentInfo != null) ? segmentInfo.getMetaType() : null;
        boolean isLeaderOrPhoto = Intrinsics.areEqual(metaType, "tail_leader") || (segmentInfo != null && Intrinsics.areEqual(segmentInfo.getMetaType(), "photo"));
        return !isLeaderOrPhoto;
    }

    @Override
    public void changeVolume(float volume) {
        // The base panel calls this with the settled slider position, an integer from 0 to 100
        // widened to float.
        editVideoViewModel.changeOriginalVoiceVolume(volume);
    }

    @Override
    public PanelType getType() {
        return PanelType.VIDEO_VOLUME;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    public final void setVideo(SegmentInfo videoSegment) {
        // The segment is stored before the volume lookup, so canChange reflects the new segment
        // even when no volume is found.
        segmentInfo = videoSegment;
        Float volume;
        if (videoSegment != null) {
            volume = videoSegment.getVolume();
        } else {
            volume = null;
        }
        // Preferences are read only when the segment exists but carries no volume; with a null
        // segment, volume stays null and the base update falls back to 100.
        if (volume == null && videoSegment != null) {
            volume = SharedPreferenceUtils.getVideoVolume(ScreenRecorderFacade.getInstance().getActivity(), videoSegment.getTrackId(), videoSegment.getId());
        }
        // if volume==1 , change to default value volume==100
        if (volume != null && volume == 1f) {
            // Any other value, such as 0.5 or 40, passes through unchanged.
            volume = 100f;
        }
        update(volume);
    }
}
