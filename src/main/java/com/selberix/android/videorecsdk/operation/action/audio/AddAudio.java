/*
 * Places an audio clip on the draft timeline and in the edit engine, then reports where it landed.
 * execute either builds a new audio material and segment (when segmentId is empty) or reuses an
 * existing segment. It registers an engine audio track when duration is non-zero, then picks a
 * draft audio track and segment slot through findPositionInTrack or TrackHelper, creating a new
 * audio track when neither yields a position. After that it sets the segment's timing and labels,
 * inserts it, and refreshes the timeline at the saved playhead position. The result carries the
 * segment id, the source duration and the track's index among audio tracks.
 */
package com.selberix.android.videorecsdk.operation.action.audio;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialAudio;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.common.draftpublic.IdGenerator;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.util.ProjectUtil;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AddAudio extends Action {

    private final MetaData metaData;
    /**
     * Not final because execute replaces it with the editor view's timeline offset when
     * streamDuration is 0.
     */
    private long timelineOffset;
    private final long duration;
    private final long streamDuration;
    /**
     * Mutable through setSegmentId; when empty, execute creates a new material and segment instead
     * of reusing the segment with this id.
     */
    private String segmentId;
    private final String text;
    private final String categoryText;
    private final int targetTrakIndex; // 如果来自多音轨需要指定目标音轨
    private final int keepTrackCount;
    private final boolean isExtractMusic; // 是否来自视频抽取
    private final String musicId;

    public AddAudio(
                    MetaData metaData,
                    long timelineOffset,
                    String segmentId,
                    String text,
                    String categoryText,
                    int targetTrakIndex,
                    int keepTrackCount,
                    boolean isExtractMusic,
                    String musicId,
                    long duration,
                    long streamDuration) {
        this.metaData = metaData;
        this.timelineOffset = timelineOffset;
        this.segmentId = segmentId;
        this.text = text;
        this.categoryText = categoryText;
        this.targetTrakIndex = targetTrakIndex;
        this.keepTrackCount = keepTrackCount;
        this.isExtractMusic = isExtractMusic;
        this.musicId = musicId;
        this.duration = duration;
        this.streamDuration = streamDuration;
    }

    /**
     * Fills result with {track index, segment slot} for the audio track at targetTrakIndex and
     * returns whether that track exists. When it does not, result becomes {targetTrakIndex, 0} and
     * false tells the caller to create a new track. An empty track gives slot 0; otherwise the
     * slot is just before the first segment whose start is at or after offset + duration, or the
     * end of the list when none is.
     */
    private boolean findPositionInTrack(List<Track> audioTracks, int targetTrakIndex, int[] result, long timelineOffset, long timelineDuration) {
        if (audioTracks.size() > targetTrakIndex) {
            Track targetTrack = audioTracks.get(targetTrakIndex);
            if (!targetTrack.getSegments().isEmpty()) {
                boolean found = false;
                int index = 0;
                for (Segment segment : targetTrack.getSegments()) {
                    // A segment that starts exactly at offset + duration also counts as a later
                    // one. With segments starting at 0, 5000 and 12000, offset
                    // 3000 and duration 1500 give 4500 <= 5000, so the segment index is 1.
                    if (timelineOffset + timelineDuration <= segment.getTargetTimeRange().getStart()) {
                        result[0] = targetTrakIndex;
                        result[1] = index;
                        found = true;
                        break;
                    }
                    index++;
                }
                // No segment starts late enough, so the clip is appended: with starts 0 and 5000,
                // offset 6000 and duration 1000 give slot 2.
                if (!found) {
                    result[0] = targetTrakIndex;
                    result[1] = targetTrack.getSegments().size();
                }
                return true;
            }
            // The track exists but holds no segments, so the clip goes in at the front.
            result[0] = targetTrakIndex;
            result[1] = 0;
            return true;
        } else {
            result[0] = targetTrakIndex;
            result[1] = 0;
            return false;
        }
    }

    /**
     * Builds a new action purely from the arguments; nothing from this instance carries over.
     */
    public final AddAudio copy(MetaData metaData, long timelineOffset, String segmentId, String text, String categoryText,
            int targetTrakIndex, int keepTrackCount, boolean isExtractMusic, String musicId, long duration,
            long streamDuration) {
        return new AddAudio(metaData, timelineOffset, segmentId, text, categoryText, targetTrakIndex, keepTrackCount,
                isExtractMusic, musicId, duration, streamDuration);
    }

    /**
     * Steps run in a fixed order: material and segment, engine track, draft track choice, timing,
     * insertion, timeline refresh. The source duration read below, before any timing is reset, is
     * both the engine track length and the reported audioDuration.
     */
    @Override
    public Object execute(ActionService actionService, boolean initTrack, Function1<Response, Boolean> lambda) {
        // A zero stream duration means the offset passed in is replaced by the offset held by the
        // editor view service.
        if (this.streamDuration == 0) {
            this.timelineOffset = actionService.getEditorViewService().getTimelineOffset();
        }
        // Wave data is read for the media value in metaData, with the stream duration narrowed to
        // int; the same array feeds the new material and the new segment's wave points.
        float[] waveData = actionService.getEditService().getWaveArray(this.metaData.getValue(), (int) this.streamDuration);
        Segment currentSegment;
        MaterialAudio audioMaterial;
        if (TextUtils.isEmpty(segmentId)) {
            // Recordings go through createRecorderAudio with the project's current record index;
            // every other type goes through createAudio with the same fields minus that index.
            if (this.metaData.getType().equals("record")) {
                int index = ProjectUtil.INSTANCE.getProjectInfo().getRecordIndex();
                audioMaterial = actionService.getDraftService().createRecorderAudio(
                        this.metaData.getValue(),
                        this.metaData.getType(),
                        this.text,
                        this.categoryText,
                        this.isExtractMusic,
                        this.musicId,
                        this.duration,
                        waveData,
                        index
                );
            } else {
                audioMaterial = actionService.getDraftService().createAudio(
                        this.metaData.getValue(),
                        this.metaData.getType(),
                        this.text,
                        this.categoryText,
                        this.isExtractMusic,
                        this.musicId,
                        this.duration,
                        waveData
                );
            }
            currentSegment = actionService.getDraftService().createSegment(audioMaterial);
            SegmentServiceImpl.setWavePoint(currentSegment, waveData);
        } else {
            // When reusing an existing segment, its material is looked up by id and kept only if
            // it is a MaterialAudio; otherwise audioMaterial is null.
            currentSegment = actionService.getDraftService().getSegment(this.segmentId);
            Material m = actionService.getDraftService().getMaterial(currentSegment.getMaterialId());
            if (!(m instanceof MaterialAudio)) {
                m = null;
            }
            audioMaterial = (MaterialAudio) m;
        }

        Segment segment = currentSegment;
        long defaultTimelineDuration = segment.getSourceTimeRange().getDuration();
        // The playhead position is saved before any change so refreshTimeline can return to it at
        // the end.
        long oldPosition = actionService.getEditService().getCurrentPosition();
        int veTrackIndex = -1;
        // The engine audio track is added only when duration is non-zero; otherwise veTrackIndex
        // stays -1, and that value is stored on the segment. The engine gets the source start, the
        // timeline offset and the source duration as ints, plus a flag that is the inverse of
        // isToneModify.
        if (this.duration != 0) {
            veTrackIndex = actionService.getEditService().addAudioTrack(
                    this.metaData.getValue(),
                    this.text,
                    (int) segment.getSourceTimeRange().getStart(),
                    (int) this.timelineOffset,
                    (int) defaultTimelineDuration,
                    true ^ segment.isToneModify(),
                    segment.getSpeed()
            );
        }
        // This is the target duration before the timing is reset below. Only findPositionInTrack
        // uses it, while TrackHelper gets the source duration.
        long timelineDuration = segment.getTargetTimeRange().getDuration();
        Track curTrack;
        // calcResult[0] indexes the audio-only track list, and calcResult[1] is the slot within
        // that track's segments.
        int[] calcResult = new int[]{-1, 0}; // trackIndex segmentIndex
        boolean resultHasValue = false;
        // Only tracks whose type is "audio" are kept, so calcResult[0] refers to this filtered
        // list, not the project's full track list.
        Iterable allTracks = actionService.getDraftService().getTracksInCurProject();
        Collection filteredTracks = new ArrayList();
        for (Object track : allTracks) {
            if (Intrinsics.areEqual(((Track) track).getType(), "audio")) {
                filteredTracks.add(track);
            }
        }
        List audioTracks = (List) filteredTracks;
        // A non-negative targetTrakIndex forces that audio track; a negative one lets TrackHelper
        // choose a track and slot from the offset and source duration.
        if (this.targetTrakIndex >= 0) {
            resultHasValue = findPositionInTrack(audioTracks, this.targetTrakIndex, calcResult, this.timelineOffset, timelineDuration);
        } else {
            resultHasValue = TrackHelper.INSTANCE.calcTrackAndSegmentPosition(this.timelineOffset, defaultTimelineDuration, calcResult, audioTracks);
        }
        // With no usable position, a new audio track with an empty copy-on-write segment list is
        // created and added to the draft. calcResult[1] is still used as the slot, and
        // findPositionInTrack leaves it at 0 in this case.
        if (!resultHasValue) {
            curTrack = actionService.getDraftService().createTrack("audio", false);
            CopyOnWriteArrayList<Segment> segmentList = new CopyOnWriteArrayList<>();
            curTrack.setSegments(segmentList);
            actionService.getDraftService().addTrack(curTrack);
        } else {
            curTrack = (Track) audioTracks.get(calcResult[0]);
        }
        // Timing is set after the track choice. The target range starts at timelineOffset and
        // lasts the source duration divided by speed, truncated by the cast: 6000 at speed 1.5
        // gives 4000, and 5000 at speed 2 gives 2500.
        segment.getSourceTimeRange().setDuration(defaultTimelineDuration);
        segment.getTargetTimeRange().setStart(this.timelineOffset);
        segment.getTargetTimeRange().setDuration((long) (defaultTimelineDuration / segment.getSpeed()));
        // Ties the segment to the chosen draft track and to the engine track index obtained above.
        SegmentServiceImpl.setTrackId(segment, curTrack.getId());
        // 对 segment 的一些处理
        SegmentServiceImpl.setVeTrackIndex(segment, veTrackIndex);
        // An empty reference id in metaData gets a freshly generated id; otherwise the given one
        // is reused.
        if (TextUtils.isEmpty(metaData.getReferenceId())) {
            SegmentServiceImpl.setReferenceId(segment, IdGenerator.INSTANCE.genId());
        } else {
            SegmentServiceImpl.setReferenceId(segment, metaData.getReferenceId());
        }
        // Both text and name come from the material name, which dereferences audioMaterial, so a
        // reused segment must point to a MaterialAudio.
        SegmentServiceImpl.setText(segment, audioMaterial.getName());
        SegmentServiceImpl.setName(segment, audioMaterial.getName());
        // A missing category name is stored as an empty string.
        String categoryText = audioMaterial.getCategoryName();
        if (categoryText == null) {
            categoryText = "";
        }
        SegmentServiceImpl.setCategoryText(segment, categoryText);
        actionService.getDraftService().addSegment(curTrack, calcResult[1], segment);

        // The audio tracks are read again after insertion so that a track created above is
        // included. insertIndex becomes curTrack's position among audio tracks, or -1 if its id is
        // not found.
        int insertIndex = -1;
        int index = 0;
        Iterable tracksAfterInsert = actionService.getDraftService().getTracksInCurProject();
        Collection audioTracksAfterInsert = new ArrayList();
        for (Object track : tracksAfterInsert) {
            if (Intrinsics.areEqual(((Track) track).getType(), "audio")) {
                audioTracksAfterInsert.add(track);
            }
        }
        Iterator iterator = ((List) audioTracksAfterInsert).iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(((Track) iterator.next()).getId(), curTrack.getId())) {
                insertIndex = index;
                break;
            }
            index++;
        }
        // Rebuilds the engine timeline from the draft and returns the playhead to oldPosition.
        VEHelper.INSTANCE.refreshTimeline(
                actionService.getDraftService(),
                actionService.getEditService(),
                oldPosition
        );
        // The reported text is always null here, and audioDuration is the source duration, not the
        // speed-scaled target duration.
        return new AddAudioResponse(
                segment.getId(),
                defaultTimelineDuration,
                null,
                insertIndex
        );
    }

    /**
     * Undo and redo use Action's default handling with the merged history record.
     */
    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> lambda) {
        return super.undo(actionService, mergedHistoryRecord, lambda);
    }


    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> lambda) {
        return super.redo(actionService, mergedHistoryRecord, lambda);
    }

    public final MetaData getMetaData() {
        return metaData;
    }

    public final long getTimelineOffset() {
        return timelineOffset;
    }

    /**
     * Setting an empty or null id makes the next execute create a fresh material and segment.
     */
    public final void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return segmentId;
    }

    public final String getText() {
        return text;
    }

    public final String getCategoryText() {
        return categoryText;
    }

    public final int getTargetTrackIndex() {
        return targetTrakIndex;
    }

    public final int getKeepTrackCount() {
        return keepTrackCount;
    }

    public final boolean getExtractMusic() {
        return isExtractMusic;
    }

    public final String getMusicId() {
        return musicId;
    }

}
