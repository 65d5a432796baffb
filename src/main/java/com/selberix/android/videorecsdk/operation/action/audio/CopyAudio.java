/*
 * Action that duplicates an audio segment. It obtains the copy, gives it an engine track, copies
 * its effect, beat and volume, places it on an audio track in the draft, and refreshes the
 * timeline at its start. When segmentId is empty, a new copy is made right after the source;
 * otherwise the segment with that id is used as the copy. The response reports the copy's id, its
 * source length and the index of its track among the audio tracks.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 复制音频
 *
 * @param sourceSegmentId 被复制的原始音频id
 * @param segmentId 复制后生成的音频id
 * @param keepTrackCount 保留的音轨数量
 */
public class CopyAudio extends AudioAction {

    private String sourceSegmentId;

    private String segmentId;

    private final int keepTrackCount;

    public CopyAudio(String sourceSegmentId, String segmentId, int keepTrackCount) {
        this.sourceSegmentId = sourceSegmentId;
        this.segmentId = segmentId;
        this.keepTrackCount = keepTrackCount;
    }

    /**
     * Builds a new action from the given values; this instance is not changed.
     */
    public final CopyAudio copy(String sourceSegmentId, String segmentId, int keepTrackCount) {
        return new CopyAudio(sourceSegmentId, segmentId, keepTrackCount);
    }

    @Override
    public Object execute(ActionService actionService, boolean checkRule, Function1<Response, Boolean> response) {
        Segment sourceSegment = actionService.getDraftService().getSegment(this.sourceSegmentId);
        if (sourceSegment == null) {
            // A missing source ends the action with no change and no response.
            return null;
        } else {
            Segment targetSegment = null;
            // A non-empty segmentId means the copy already exists in the draft; it is looked up
            // and not shifted.
            if (!TextUtils.isEmpty(this.segmentId)) {
                DraftService draftService = actionService.getDraftService();
                String segmentId = this.segmentId;
                targetSegment = draftService.getSegment(segmentId);
            } else {
                targetSegment = actionService.getDraftService().copySegment(this.sourceSegmentId);
                if (targetSegment != null) {
                    // A fresh copy starts where the source ends: start 1000 and length 500 place
                    // the copy at 1500.
                    targetSegment.getTargetTimeRange().setStart(targetSegment.getTargetTimeRange().getStart() + targetSegment.getTargetTimeRange().getDuration());
                } else {
                    targetSegment = null;
                }
            }
            if (targetSegment != null) {
                // The source range duration is used for the engine track length, and it is
                // returned as audioDuration. Placement uses the target range duration.
                long duration = targetSegment.getSourceTimeRange().getDuration();
                String segmentName = SegmentServiceImpl.getName(targetSegment);
                int veTrackIndex = actionService.getEditService().addAudioTrack(SegmentServiceImpl.getPath(targetSegment), segmentName, (int) targetSegment.getSourceTimeRange().getStart(), (int) targetSegment.getTargetTimeRange().getStart(), (int) duration, !targetSegment.isToneModify(), targetSegment.getSpeed());
                // Must be stored before cloneDecoration, which reads this index to reach the
                // copy's engine track for effect and volume.
                SegmentServiceImpl.setVeTrackIndex(targetSegment, veTrackIndex);
                DraftService draftService = actionService.getDraftService();
                VEService editService = actionService.getEditService();
                cloneDecoration(draftService, editService, sourceSegment, targetSegment);

                Track targetTrack;

                // [0]: 目标轨道索引, [1]: 目标片段位置
                int[] position = new int[]{-1, 0};
                Iterable tracks = actionService.getDraftService().getTracksInCurProject();

                // Only audio-type tracks are kept, so every index below counts audio tracks, not
                // all tracks.
                Collection audioTrackList = new ArrayList();
                for (Object element : tracks) {
                    Track track = (Track) element;
                    if (Intrinsics.areEqual(track.getType(), "audio")) {
                        audioTrackList.add(element);
                    }
                }
                List audioTracks = (List) audioTrackList;// 用作判断目标位置的轨道列表
                // If the source id appears on several tracks the last match wins; if it appears on
                // none, index 0 is used.
                int sourceTrackIndex = 0; // 用作判断目标位置的源轨道Index
                int trackNum = audioTracks.size(); // 轨道数量
                for (int sourceTrackNum = 0; sourceTrackNum < trackNum; sourceTrackNum++) {
                    Track audioTrack = (Track) audioTracks.get(sourceTrackNum);
                    CopyOnWriteArrayList<Segment> segments = audioTrack.getSegments();
                    int segmentNum = segments.size();
                    for (int j = 0; j < segmentNum; j++) {
                        Segment segment = segments.get(j);
                        if (Intrinsics.areEqual(segment.getId(), this.sourceSegmentId)) {
                            sourceTrackIndex = sourceTrackNum;
                        }
                    }

                }
                // The helper fills position with an index into audioTracks and a slot in that
                // track. False means no existing track fits, so a new audio track is created and
                // added, and position[1] is used as the helper left it.
                if (!TrackHelper.INSTANCE.calcTrackAndSegmentPosition(targetSegment.getTargetTimeRange().getStart(), targetSegment.getTargetTimeRange().getDuration(), position, audioTracks, sourceTrackIndex)) {
                    targetTrack = actionService.getDraftService().createTrack("audio", false);
                    actionService.getDraftService().addTrack(targetTrack);
                } else {
                    targetTrack = (Track) audioTracks.get(position[0]);
                }

                actionService.getDraftService().addSegment(targetTrack, position[1], targetSegment);
                // The track list is read again because a track may just have been added;
                // trackIndex counts only audio tracks and stays -1 if the target track is not
                // found.
                Iterable currentTracks = actionService.getDraftService().getTracksInCurProject();
                Collection currentAudioTracks = new ArrayList();

                int trackIndex = -1;
                for (Object element : currentTracks) {
                    Track track = (Track) element;
                    if (Intrinsics.areEqual(track.getType(), "audio")) {
                        currentAudioTracks.add(element);
                    }
                }
                int idx = 0;

                for (Object o : (List<?>) currentAudioTracks) {

                    if (Intrinsics.areEqual(((Track) o).getId(), targetTrack.getId())) {
                        trackIndex = idx;
                        break;
                    }
                    ++idx;
                }

                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), targetSegment.getTargetTimeRange().getStart());
                // audioDuration is the copy's source length, and text is always null on this path.
                return new CopyAudioResponse(targetSegment.getId(), duration, (String) null, trackIndex, this.sourceSegmentId);
            } else {
                // Reached when segmentId names no segment or copySegment returns null; no engine
                // track is added in that case.
                Log.d("AudioOperation", "copy failure! segment not find!");
                return null;
            }
        }
    }

    public final int getKeepTrackCount() {
        return this.keepTrackCount;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getSourceSegmentId() {
        return this.sourceSegmentId;
    }

    @Override
    public String toString() {
        return "CopyAudio(sourceSegmentId=" + this.sourceSegmentId + ", genId=" + this.segmentId + ", keepTrackCount=" + this.keepTrackCount + ")";
    }
}
