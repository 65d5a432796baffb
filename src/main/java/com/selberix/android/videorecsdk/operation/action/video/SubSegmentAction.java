/*
 * Base for actions that keep effect and sticker segments in step with the main-track clips they
 * are attached to. Each helper walks the current project's tracks, keeps only those typed effect
 * or sticker, and matches each segment against the id stored in its major video info. The helpers
 * either visit matching tracks or segments through a callback, rename the major id those segments
 * point to, or shift their start times and then re-sort each such track by start.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.Function2;
import com.selberix.android.videorecsdk.common.Function3;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.extension.base.MajorVideoInfo;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.Action;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description: 作为子片段的贴纸、特效等刷新
 */
public abstract class SubSegmentAction extends Action {

    /**
     * The inner do-while skips tracks until it reaches one typed effect or sticker; the callback
     * then runs once per such track, and its String result is ignored. The method returns when the
     * iterator runs out.
     */
    public final void forEachSegmentTrack(DraftService projectRepo, Function1<? super Track, String> func) {
        Iterator<Track> trackIterator = projectRepo.getCurProject().getTracks().iterator();

        while (true) {
            Track track;
            do {
                if (!trackIterator.hasNext()) {
                    return;
                }

                track = trackIterator.next();
            } while (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker"));

            func.invoke(track);
        }
    }

    public final void updateSubSegmentsMajorId(DraftService projectRepo, final String majorId, final String newMajorId) {
        Iterator<Track> trackIterator = projectRepo.getCurProject().getTracks().iterator();
        while (trackIterator.hasNext()) {
            Track track = trackIterator.next();
            if (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker")) {
                continue;
            }
            Iterator<Segment> segmentIterator = track.getSegments().iterator();
            while (segmentIterator.hasNext()) {
                Segment segment = segmentIterator.next();
                MajorVideoInfo majorVideoInfo = SegmentServiceImpl.getMajorInfo(segment);
                if (Intrinsics.areEqual(majorVideoInfo.getId(), majorId)) {
                    // Matching segments get a new major info copied from the old one with the new
                    // id and 0L; segments whose major id differs are left untouched.
                    SegmentServiceImpl.setMajorInfo(segment, majorVideoInfo.copy(newMajorId, 0L));
                }
            }
        }
    }

    /**
     * The callback receives each matching segment together with its major info; its String result
     * is ignored.
     */
    public final void forEachSubSegment(DraftService projectRepo, String majorVideoPathId, Function2<? super Segment, ? super MajorVideoInfo, String> func) {
        Iterator<Track> trackIterator = projectRepo.getCurProject().getTracks().iterator();
        while (trackIterator.hasNext()) {
            Track track = trackIterator.next();
            if (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker")) {
                continue;
            }
            Iterator<Segment> segmentIterator = track.getSegments().iterator();
            while (segmentIterator.hasNext()) {
                Segment segment = segmentIterator.next();
                MajorVideoInfo majorInfo = SegmentServiceImpl.getMajorInfo(segment);
                if (Intrinsics.areEqual(majorInfo.getId(), majorVideoPathId)) {
                    func.invoke(segment, majorInfo);
                }
            }
        }
    }

    /**
     * Same walk as the two-argument overload, but the callback also receives the id of the track
     * that holds the segment.
     */
    public final void forEachSubSegment(DraftService projectRepo, String majorVideoPathId, Function3<? super Segment, ? super MajorVideoInfo, ? super String, String> func) {
        Iterator<Track> trackIterator = projectRepo.getCurProject().getTracks().iterator();
        while (trackIterator.hasNext()) {
            Track track = trackIterator.next();
            if (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker")) {
                continue;
            }
            Iterator<Segment> segmentIterator = track.getSegments().iterator();
            while (segmentIterator.hasNext()) {
                Segment segment = segmentIterator.next();
                MajorVideoInfo majorInfo = SegmentServiceImpl.getMajorInfo(segment);
                if (Intrinsics.areEqual(majorInfo.getId(), majorVideoPathId)) {
                    func.invoke(segment, majorInfo, track.getId());
                }
            }
        }
    }

    /**
     * Runs three passes in order: shift the sub-segments bound to videoSegmentId, re-sort every
     * effect and sticker track by start, then look up the main track's tail-leader segment. The
     * sort has to follow the shift because the new starts can change the order.
     */
    public final void adjustSubSegments(DraftService projectRepo, VEService veService, String videoSegmentId, long adjustOffset) {

        //调整其他依赖主轨信息的对象（特效/贴纸等）
        Iterator<Track> trackIterator = projectRepo.getCurProject().getTracks().iterator();
        while (trackIterator.hasNext()) {
            Track track = trackIterator.next();
            if (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker")) {
                continue;
            }
            Iterator<Segment> segmentIterator = track.getSegments().iterator();
            while (segmentIterator.hasNext()) {
                Segment subSegment = segmentIterator.next();
                MajorVideoInfo majorVideoInfo = SegmentServiceImpl.getMajorInfo(subSegment);
                // The double negation reduces to a plain equality test against videoSegmentId.
                if (!!Intrinsics.areEqual(majorVideoInfo.getId(), videoSegmentId)) {
                    //调整sdk src主 Clip的start、end时间
                    subSegment.getTargetTimeRange().setStart(majorVideoInfo.getOffset() + adjustOffset);
                    // Only segments with a VE track index above 0 whose type is not text, image or
                    // sticker continue, and of those only effect segments are pushed to the
                    // editor.
                    if (SegmentServiceImpl.getVeTrackIndex(subSegment) > 0 && (!Intrinsics.areEqual(SegmentServiceImpl.getType(subSegment), "text"))
                            && (!Intrinsics.areEqual(SegmentServiceImpl.getType(subSegment), "image"))
                            && (!Intrinsics.areEqual(SegmentServiceImpl.getType(subSegment), "sticker"))) {
                        if (Intrinsics.areEqual(SegmentServiceImpl.getType(subSegment), "effect")) {
                            String effectIndexId = SegmentServiceImpl.getReferenceId(subSegment);
                            // The editor receives the updated start and the current end, both cast
                            // to int, for the effect named by the segment's reference id.
                            veService.updateEffectTime(SegmentServiceImpl.getVeTrackIndex(subSegment), effectIndexId, (int) subSegment.getTargetTimeRange().getStart(), (int) subSegment.getTargetTimeRange().getEnd());
                        }
                    }
                }
            }
        }

        //重新设置轨道片段位置
        trackIterator = projectRepo.getCurProject().getTracks().iterator();
        while (trackIterator.hasNext()) {
            Track track = trackIterator.next();
            if (!Intrinsics.areEqual(track.getType(), "effect") && !Intrinsics.areEqual(track.getType(), "sticker")) {
                continue;
            }
            CopyOnWriteArrayList<Segment> segments = track.getSegments();
            // sort a copy, then write the sorted order back into the track's list
            List<Segment> sortedSegments = new ArrayList<>(segments);
            // Orders by ascending start: for example, starts 1500 and 800 give a positive 700, so
            // the 800 segment goes first. Collections.sort is stable, so segments with equal
            // starts keep their previous order.
            Collections.sort(sortedSegments, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return (int) (((Segment) o1).getTargetTimeRange().getStart() - ((Segment) o2).getTargetTimeRange().getStart());
                }
            });
            // Emptying and refilling writes the sorted order back into the same list object the
            // track holds.
            segments.clear();
            segments.addAll(sortedSegments);
        }

        //查找主轨片尾片段
        Track videoTrack = projectRepo.getVideoTrack();
        if (videoTrack != null) {
            Segment tailLeader = null;
            for (Segment subSegment : videoTrack.getSegments()) {
                if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(subSegment), "tail_leader")) {
                    tailLeader = subSegment;
                    break;
                }
            }
        }
    }
}
