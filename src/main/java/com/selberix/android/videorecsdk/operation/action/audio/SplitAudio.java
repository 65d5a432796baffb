/*
 * Splits an audio segment into two at a timeline timestamp. The original keeps the part before the
 * cut, and its edit-service track is updated. A copy made by the draft service takes the rest and
 * gets the original's name, text, waveform, track id and decorations, plus its own edit-service
 * track. TrackHelper then picks an audio track with room for the copy, starting from the track
 * holding the original; if none fits, a new audio track is created. The response gives the copy's
 * id and the position of its track among audio tracks, and null is returned when the segment or
 * its copy is missing.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitAudio extends AudioAction {

    private String trackId;
    private String segmentId;
    /**
     * Both halves keep positive durations only when this lies strictly inside the segment's target
     * range.
     */
    private long timeStamp;


    public SplitAudio(String trackId, String segmentId, long timeStamp) {
        super();
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.timeStamp = timeStamp;
    }

    public String getTrackId() {
        return this.trackId;
    }

    public String getSegmentId() {
        return this.segmentId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public Object execute(ActionService actionService, boolean isRouteReverse,
            Function1<Response, Boolean> callback) {

        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment == null) {

            return null;
        }

        SplitAudioResponse splitResponse;

        Segment.TimeRange targetTimeRange = segment.getTargetTimeRange();
        Segment.TimeRange sourceTimeRange = segment.getSourceTimeRange();
        Segment newSegment = actionService.getDraftService().copySegment(this.segmentId);
        if(newSegment != null){
            // startTrim is the split's offset inside the segment. The same amount is taken off
            // source and target. For example, target 2000+5000 and source 1000+5000 split at 3500
            // give startTrim 1500. The original becomes source 1000+1500 and target 2000+1500, and
            // the copy gets source 2500+3500 and target 3500+3500.
            long startTrim = timeStamp - targetTimeRange.getStart();
            // The full lengths are saved before the original is trimmed, because the copy's
            // durations are computed from them.
            long segmentDur  = sourceTimeRange.getDuration();
            long trackDur = targetTimeRange.getDuration();

            //上一剪
            targetTimeRange.setDuration(startTrim);
            sourceTimeRange.setDuration(startTrim);

            //复制片段处理
            newSegment.getSourceTimeRange().setStart(sourceTimeRange.getStart() + startTrim);
            newSegment.getSourceTimeRange().setDuration(segmentDur - startTrim);
            // After the trim the original's target ends at timeStamp, so the copy starts exactly
            // at the cut.
            newSegment.getTargetTimeRange().setStart(targetTimeRange.getEnd());
            newSegment.getTargetTimeRange().setDuration(trackDur - startTrim);

        }else{
            newSegment = null;
        }

        Segment newSegment2 = newSegment;
        if (newSegment != null) {

            //原始竖件
            float volume = segment.getVolume();
            boolean isToneModify = segment.isToneModify();
            int veTrackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            String fileName = SegmentServiceImpl.getName(segment);
            // Registers the trimmed original again on its existing edit-service track index, and
            // the returned index replaces the stored one.
            int index = actionService.getEditService().updateAudioTrack(
                    veTrackIndex,
                    (int) segment.getSourceTimeRange().getStart(),
                    (int) segment.getTargetTimeRange().getStart(),
                    (int) sourceTimeRange.getDuration(),
                    (int) targetTimeRange.getDuration(),
                    !isToneModify,
                    0, 0, volume, ""
            );
            SegmentServiceImpl.setVeTrackIndex(segment, index);

            //处理复制片段
            SegmentServiceImpl.setName(newSegment, SegmentServiceImpl.getName(segment));
            SegmentServiceImpl.setSourceDuration(newSegment, newSegment.getSourceTimeRange().getDuration());
            SegmentServiceImpl.setRealDuration(newSegment, newSegment.getTargetTimeRange().getDuration());
            SegmentServiceImpl.setText(newSegment, SegmentServiceImpl.getName(segment));
            SegmentServiceImpl.setWavePoint(newSegment, SegmentServiceImpl.getWavePoint(segment));
            SegmentServiceImpl.setTrackId(newSegment, SegmentServiceImpl.getTrackId(segment));
            // The copy gets its own edit-service track at its own source and target starts, named
            // after the original.
            int newIndex = actionService.getEditService().addAudioTrack(
                    SegmentServiceImpl.getPath(newSegment),
                    fileName,
                    (int) newSegment.getSourceTimeRange().getStart(),
                    (int) newSegment.getTargetTimeRange().getStart(),
                    (int) newSegment.getTargetTimeRange().getDuration(),
                    !newSegment.isToneModify(),
                    newSegment.getSpeed()
            );
            SegmentServiceImpl.setVeTrackIndex(newSegment, newIndex);

            // Decorations are cloned only after both halves have their edit-service tracks.
            cloneDecoration(actionService.getDraftService(), actionService.getEditService(),
                    segment, newSegment2);

            //将复制结果添加到音频轨道中
            int[] trackAndSegment = new int[2];
            trackAndSegment[0] = -1;
            trackAndSegment[1] = 0;

            Iterable allTracks = actionService.getDraftService().getTracksInCurProject();
            Collection audioTrackCollection = new ArrayList();

            for (Object element : allTracks) {
                if (Intrinsics.areEqual(((Track) element).getType(), "audio")) {
                    audioTrackCollection.add(element);
                }
            }

            List audioTracks = (List) audioTrackCollection;
            byte startIndex = 0;
            int trackCount = audioTracks.size();
            // index of the audio track that holds the original segment
            int sourceTrackIndex = 0;

            // If several tracks held the id the last one would win, and if none did, the search
            // starts from track 0.
            for (int i = startIndex; i < trackCount; ++i) {
                CopyOnWriteArrayList<Segment> trackSegments = ((Track) audioTracks.get(i)).getSegments();
                int j = 0;

                for (int segmentCount = trackSegments.size(); j < segmentCount; ++j) {
                    if (Intrinsics.areEqual(trackSegments.get(j).getId(), segmentId)) {
                        sourceTrackIndex = i;
                    }
                }
            }


            // False means no existing audio track has room for the copy's target range. In that
            // case a new audio track is created and the copy is inserted at trackAndSegment[1].
            boolean hasSlot = TrackHelper.INSTANCE
                    .calcTrackAndSegmentPosition(newSegment2.getTargetTimeRange().getStart(),
                            newSegment2.getTargetTimeRange().getDuration(), trackAndSegment, audioTracks,
                            sourceTrackIndex);
            Track targetTrack;
            if (!hasSlot) {
                targetTrack = actionService.getDraftService().createTrack("audio", false);
                actionService.getDraftService().addTrack(targetTrack);
            } else {
                targetTrack = (Track) audioTracks.get(trackAndSegment[0]);
                targetTrack.setFlag(1);
            }

            actionService.getDraftService().addSegment(targetTrack, trackAndSegment[1], newSegment2);

            // Audio tracks are listed again because a new track may have been added above, which
            // can change the list.
            Iterable updatedTracks = actionService.getDraftService().getTracksInCurProject();
            Collection updatedAudioTracks = new ArrayList();

            for (Object element : updatedTracks) {
                if (Intrinsics.areEqual(((Track) element).getType(), "audio")) {
                    updatedAudioTracks.add(element);
                }
            }

            audioTracks = (List) updatedAudioTracks;

            int trackPosition = 0;
            Iterator trackIterator = audioTracks.iterator();

            // Finds targetTrack's index among audio tracks by id, or -1 if absent. Example: with
            // audio tracks A, B and C and the copy placed on C, the result is 2.
            while (true) {
                if (!trackIterator.hasNext()) {
                    trackPosition = -1;
                    break;
                }

                if (Intrinsics.areEqual(((Track) trackIterator.next()).getId(), targetTrack.getId())) {
                    break;
                }

                ++trackPosition;
            }

            // The refresh starts at the copy's start.
            VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(),
                    newSegment2.getTargetTimeRange().getStart());
            splitResponse = new SplitAudioResponse(newSegment2.getId(), trackPosition);

        } else {
            Log.d("AudioOperation", "copy failure! segment not find!");
            splitResponse = null;
        }

        return splitResponse;
    }
}
