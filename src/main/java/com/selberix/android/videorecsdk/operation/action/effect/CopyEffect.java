/*
 * Duplicates an effect segment and, when there is room, inserts the copy right after its source on
 * the same effect track, then registers the copy with the edit engine. execute either reuses an
 * existing segment named by segmentId or copies the source and shifts the copy's start past the
 * source's end. It then checks the copy's end against the last segment of the video track and
 * against the start of the source's next neighbour. It reports the outcome in a CopyEffectResponse
 * whose result code tells whether the copy was placed, and why not.
 */
package com.selberix.android.videorecsdk.operation.action.effect;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.Record;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

public class CopyEffect extends Action {
    private final String trackId;
    private final String sourceSegmentId;
    /**
     * When non-empty, names an existing segment that is used as the copy instead of making a new
     * one. When it is null or empty, execute copies the source.
     */
    private final String segmentId;

    public CopyEffect(String trackId, String sourceSegmentId, String segmentId) {
        this.trackId = trackId;
        this.sourceSegmentId = sourceSegmentId;
        this.segmentId = segmentId;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getSourceSegmentId() {
        return this.sourceSegmentId;
    }

    public final String getTrackId() {
        return this.trackId;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CopyEffect(trackId=");
        sb.append(this.trackId);
        sb.append(", sourceSegmentId=");
        sb.append(this.sourceSegmentId);
        sb.append(", genId=");
        sb.append(this.segmentId);
        sb.append(")");
        return sb.toString();
    }


    /**
     * Returns null when the source segment, the copy or the video track cannot be found. Past
     * those checks it always returns a CopyEffectResponse, even when the copy is not inserted
     * anywhere.
     */
    @Override
    public Object execute(ActionService actionService, boolean willRedo, Function1<Response, Boolean> response) {
        // 获取用于复制的源工程的素材的TrackInfo数据
        Segment sourceVideoSegment = actionService.getDraftService().getSegment(this.sourceSegmentId);
        if (sourceVideoSegment == null) {
            Log.i("VIDEO_EFFECT", "applyCopyEffectAction -- source segment not find!");
            return null;
        }
        // 复制素材数据
        Segment copyedSegment;
        // A segment given by segmentId is taken as it is, with no time shift and no
        // adjustMajorInfo call. Only a freshly copied segment is moved.
        if (!TextUtils.isEmpty(this.segmentId)) {
            copyedSegment = actionService.getDraftService().getSegment(this.segmentId);
        } else {
            copyedSegment = actionService.getDraftService().copySegment(this.sourceSegmentId);
            if (copyedSegment != null) {
                Segment.TimeRange targetTimeRange = copyedSegment.getTargetTimeRange();
                // Example: a source starting at 1000 with duration 2000 gives the copy a start of
                // 3001, just past the source's end. Only the copy's start is changed here.
                long start = sourceVideoSegment.getTargetTimeRange().getStart() + 1 + sourceVideoSegment.getTargetTimeRange().getDuration();
                targetTimeRange.setStart(start);
                // Runs only for a freshly copied segment, after its start has been shifted.
                actionService.getDraftService().adjustMajorInfo(copyedSegment);
            }
        }

        if (copyedSegment == null) {
            Log.i("VIDEO_EFFECT", "applyCopyEffectAction -- segment generate failure!");
            return null;
        }
        // 获取原视频轨道trackinfo
        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (videoTrack == null) {
            return null;
        }

        // 时间轴上最后一个素材: 优先取片尾素材
        Segment lastSegment = null;
        // Scans front to back and stops at the first tail_leader segment.
        for (Object segmentElement : videoTrack.getSegments()) {
            Segment segment = (Segment) segmentElement;
            if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(segment), "tail_leader")) {
                lastSegment = (Segment) segmentElement;
                break;
            }
        }

        // 片尾不存在或不可用时,取最后一个非片尾素材
        if (lastSegment == null || !SegmentServiceImpl.getEnable(lastSegment)) {
            lastSegment = null;
            // The iterator starts past the end, so hasPrevious walks backward from the last
            // segment and keeps the first non-tail_leader one. A track that is empty, or holds
            // only tail_leader segments, leaves lastSegment null. A disabled tail segment is
            // discarded by the reset above.
            ListIterator listIterator = videoTrack.getSegments().listIterator(videoTrack.getSegments().size());
            while (listIterator.hasPrevious()) {
                Object previous = listIterator.previous();
                Segment segment2 = (Segment) previous;
                String metaType = SegmentServiceImpl.getMetaType(segment2);
                // true ^ x is simply the negation of x.
                if (true ^ Intrinsics.areEqual(metaType, "tail_leader")) {
                    lastSegment = (Segment) previous;
                    break;
                }
            }
        }
        // 复制结果: 0 正常, 1 原素材之后空间不足, 2 超出最后一个视频素材
        int resultCode = 0;
        String targetTrackId = null;

        // result is the insertion index in the target effect track. It stays null unless a slot is
        // found, and the response carries it as trackIndex.
        Integer result = null;
        Boolean fitsBeforeEnd = null;
        if (lastSegment != null) {
            Segment.TimeRange timeRange = lastSegment.getTargetTimeRange();
            if (timeRange != null) {
                // The copy fits when it ends at or before the last segment's end; an equal end
                // counts as fitting. A null last segment or range leaves fitsBeforeEnd null, which
                // gives result 2.
                fitsBeforeEnd = Boolean.valueOf(timeRange.getEnd() >= copyedSegment.getTargetTimeRange().getEnd());
            }
        }
        if (fitsBeforeEnd != null && fitsBeforeEnd.booleanValue()) {
            // 复制后的素材未超出工程最后一个视频素材时,尝试放到原素材所在的effect轨道中
            // 1.获取工程中所有effect轨道
            Iterable iterable = actionService.getDraftService().getTracksInCurProject();
            // Keeps only tracks whose type is "effect", in project order.
            Collection effectTrackElements = new ArrayList();
            Object track;
            for (Object trackElement : iterable) {
                track = (Track) trackElement;
                if (Intrinsics.areEqual(((Track) track).getType(), "effect")) {
                    effectTrackElements.add(trackElement);
                }
            }
            List<Track> effectTracks = (List) effectTrackElements;
            // 2.遍历所有effect轨道
            for (Track curTrack : effectTracks) {

                // The inner break stops at the first match within a track. The outer loop has no
                // break, so every effect track is scanned.
                for (int i = 0, listsize = curTrack.getSegments().size(); i < listsize; i++) {
                    String id = curTrack.getSegments().get(i).getId();
                    if (Intrinsics.areEqual(id, this.sourceSegmentId)) {
                        // 找到源素材所在位置,看下一位置素材
                        if (i == curTrack.getSegments().size() - 1) {
                            // 最后一位
                            result = i + 1;
                            targetTrackId = curTrack.getId();
                        } else {
                            // There is room only when the copy ends strictly before the next
                            // segment starts. Example: a copy ending at 5000 and a next segment
                            // starting at 5000 set resultCode 1 and insert nothing.
                            boolean flagEnough = copyedSegment.getTargetTimeRange().getEnd() < curTrack.getSegments().get(i + 1).getTargetTimeRange().getStart();
                            if (flagEnough) {
                                result = i + 1;
                                targetTrackId = curTrack.getId();
                            } else {
                                resultCode = 1;
                            }
                        }
                        break;
                    }
                }
            }

            // Both values are set together, and only when the source was found with room after it.
            // Otherwise the draft and the engine stay unchanged. If no effect track holds the
            // source, nothing is inserted and resultCode stays 0.
            if (result != null && targetTrackId != null) {
                // The copy is put into the draft and the timeline refreshed before the engine
                // effect is added.
                actionService.getDraftService().addSegment(targetTrackId, result, copyedSegment);
                VEHelper.INSTANCE.refreshTimeline(actionService.getDraftService(), actionService.getEditService(), null);
                // The engine gets int start and end values, cast from the long start and from
                // start plus duration. A negative return is logged as an error.
                int res = actionService.getEditService().addInfoEffect(SegmentServiceImpl.getPath(copyedSegment), (int) copyedSegment.getTargetTimeRange().getStart(), (int) (copyedSegment.getTargetTimeRange().getStart() + copyedSegment.getTargetTimeRange().getDuration()));
                if(res < 0)
                    Log.d("VIDEO_EFFECT", "doAddEffect : error " + res);
                // The engine index is stored even when negative. In that case no reference id is
                // set.
                SegmentServiceImpl.setVeTrackIndex(copyedSegment, res);
                // The copy refers to its own engine effect, as LoadProject sets a loaded effect's
                // reference id, so moving or deleting it leaves the source's effect alone.
                if (res >= 0) {
                    // res is used as a position in the engine's render-effect list to read that
                    // effect's index.
                    SegmentServiceImpl.setReferenceId(copyedSegment, actionService.getEditorViewService().getVideoProcessEngine().getAllVideoRenderEffect().get(res).getEffectIndex());
                }
            }
        } else {
            resultCode = 2;
        }
        // timeOffset reports the copy's start whether or not the copy was placed. With a reused
        // segmentId, this is that segment's existing start.
        return new CopyEffectResponse(targetTrackId, copyedSegment.getId(), result, copyedSegment.getTargetTimeRange().getStart(), resultCode);
    }

    /**
     * Defers to the base Action behaviour, as undo does.
     */
    @Override
    public Object redo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.redo(actionService, mergedHistoryRecord, response);
    }

    @Override
    public Object undo(ActionService actionService, Record.MergedHistoryRecord mergedHistoryRecord, Function1<Response, Boolean> response) {
        return super.undo(actionService, mergedHistoryRecord, response);
    }

}
