/*
 * Resizes a recorded audio segment found by referenceId. Recorder uses it on every timer tick and
 * once at the end. Each call sets both the source and target durations. Only a final call with a
 * non-zero duration also builds the waveform, writes the recognized text and duration to the audio
 * material, and adds the audio to the edit service, storing the returned index on the segment. The
 * timeline is refreshed after any match, and null is returned when nothing matches.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;

public class SliderAudio extends AudioAction {

    private String referenceId;
    private long duration;
    /**
     * True only for the finishing call from Recorder.completedAudioTrack.
     */
    private boolean isEnd;

    private String recognizeText;

    public SliderAudio(String referenceId, long duration, String reconginText, boolean isEnd) {
        this.referenceId = referenceId;
        this.duration = duration;
        this.isEnd = isEnd;
        this.recognizeText = reconginText;
    }


    @Override
    public Object execute(ActionService actionService, boolean isRouteReverse,
            Function1<Response, Boolean> callback) {

        Segment segment = null;

        // Same lookup as RemoveSliderAudio: across all audio tracks, the last "record" segment
        // with this referenceId is used.
        for (Track track : actionService.getDraftService().getCurProject().getTracks()) {

            if (track.getType().equals("audio")) {
                for (Segment candidate : track.getSegments()) {
                    if (SegmentServiceImpl.getMetaType(candidate).equals("record")
                            && SegmentServiceImpl.getReferenceId(candidate).equals(referenceId)) {
                        segment = candidate;
                    }
                }
            }
        }


        SliderAudioResponse sliderResponse;
        if (segment != null) {
            segment.getSourceTimeRange().setDuration(duration);
            segment.getTargetTimeRange().setDuration(duration);
            // A final call with duration 0 only sets the ranges and adds no edit-service track.
            if (duration != 0 && isEnd) {
                float[] waveArray = actionService.getEditService().getWaveArray("", (int) duration);
                SegmentServiceImpl.setWavePoint(segment, waveArray);

                String material = SegmentServiceImpl.getPath(segment);
                String name = SegmentServiceImpl.getText(segment);
                Material rawMaterial = actionService.getDraftService().getMaterial(segment.getMaterialId());
                MaterialAudio audioMaterial;
                if (rawMaterial instanceof MaterialAudio) {
                    audioMaterial = (MaterialAudio) rawMaterial;
                } else {
                    audioMaterial = null;
                }

                MaterialAudio materialAudio = audioMaterial;
                if (audioMaterial != null) {
                    materialAudio.setCategoryName(this.recognizeText);
                    materialAudio.setDuration(this.duration);
                    long timelineOffset = segment.getTargetTimeRange().getStart();
                    // The track is placed at the segment's source start and target start for the
                    // full duration, with the tone flag set to the inverse of isToneModify. Long
                    // values are cast to int here.
                    int index = actionService.getEditService().addAudioTrack(material, name, (int) segment.getSourceTimeRange().getStart(), (int) timelineOffset, (int) this.duration, !segment.isToneModify(), segment.getSpeed());
                    // SplitAudio later reads this index to update the same edit-service track.
                    SegmentServiceImpl.setVeTrackIndex(segment, index);
                }
            }

            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(),
                    (Long) null);
            sliderResponse = new SliderAudioResponse();
        } else {
            sliderResponse = null;
        }

        return sliderResponse;
    }
}
