/*
 * Shared helpers for text actions on a draft: building or fetching a text segment and setting its
 * timing, applying a move, rotate and scale change, checking whether a time range fits in a track,
 * deleting a sticker from the edit service, and finding a track's index among sticker tracks.
 * Subclasses such as RecognizeText call actionToSegment first and then place its segment into a
 * sticker track.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Clip;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerRet;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.multitrack.Triple;
import com.selberix.android.videorecsdk.operation.action.Action;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class TextAction extends Action {

    public static final String TAG = "TextOperation";


    /**
     * Creates a new text material and segment when info has no segment id, otherwise looks up the
     * existing segment, and returns null unless its material is a MaterialText. The source range
     * becomes 0..duration and the target range starts at timelineOffset, so offset 1500 with
     * duration 4000 gives target start 1500, duration 4000. The VETextInfo and VEClipInfo slots of
     * the result are always null.
     */
    public final Triple<Segment, VETextInfo, VEClipInfo> actionToSegment(final DraftService draftService, final AddText info, Clip clip) {
        Segment finalSegment;
        if (TextUtils.isEmpty(info.getSegmentId())) {
            Segment segment = draftService.createSegment(draftService.createText(info.getText(), info.getTextColor(), info.getTextSize(), info.getStrokeColor(), info.getBackgroundColor(), info.getShadow(), info.getLayerWeight(),info.getLetterSpacing(),info.getFont(),info.getTypefacePath(),info.getStyleName(), info.getTextType()));
            finalSegment = segment;
        } else {
            Segment existingSegment = draftService.getSegment(info.getSegmentId());
            finalSegment = existingSegment;
        }

        // A material of another type is turned into null here, so the cast below cannot fail.
        Material it = (Material)draftService.getMaterial(finalSegment.getMaterialId());
        if (it instanceof MaterialText == false) {
            it = null;
        }

        MaterialText material = (MaterialText)it;
        if (material != null) {
            final StringBuilder message = (new StringBuilder()).append("add text, position:");
            message.append(info.getX());
            message.append(' ');
            message.append(info.getY());
            Log.d("TextOperation", message.toString());
            finalSegment.getSourceTimeRange().setStart(0L);
            finalSegment.getSourceTimeRange().setDuration(info.getDuration());
            finalSegment.getTargetTimeRange().setStart(info.getTimelineOffset());
            finalSegment.getTargetTimeRange().setDuration(info.getDuration());
            draftService.adjustMajorInfo(finalSegment);
            return new Triple<>(finalSegment, (VETextInfo)null, (VEClipInfo)null);
        }

        return null;
    }

    public final void adjustText(DraftService draftService, VEService veService, Segment segment, AdjustText adjustTextInfo) {
        VEAdjustStickerRet veAdjustStickerRet = new VEAdjustStickerRet(0.0f);
        Log.d("TextOperation", "applyAdjustTextAction text, position:" + adjustTextInfo.getX() + ' ' + adjustTextInfo.getY());
        // With overrideScale the given scale is absolute; otherwise it multiplies the clip's
        // current scale, so a current X of 1.5 and a scale of 2 give 3.0.
        float newScaleX = adjustTextInfo.getOverrideScale() ? adjustTextInfo.getScale() : segment.getClip().getScale().getX() * adjustTextInfo.getScale();
        float newScaleY = adjustTextInfo.getOverrideScale() ? adjustTextInfo.getScale() : segment.getClip().getScale().getY() * adjustTextInfo.getScale();
        // A positive scale from veAdjustStickerRet replaces both axes unless overrideScale is on.
        if (veAdjustStickerRet.getScale() > 0.0F && !adjustTextInfo.getOverrideScale()) {
            newScaleY = veAdjustStickerRet.getScale();
            newScaleX = veAdjustStickerRet.getScale();
        }
        // Replaces the whole clip, so any flip is reset to none.
        segment.setClip(new Clip(new Clip.Scale(newScaleX, newScaleY), adjustTextInfo.getRotate(), new Clip.Transform(adjustTextInfo.getX(), adjustTextInfo.getY()), new Clip.Flip(false, false)));
        draftService.adjustMajorInfo(segment);
    }

    /**
     * Returns true when no segment in track collides with start..end. A segment collides if start
     * or end lies in [segment start - 1, segment end), or if the new range covers it. With a
     * segment 1000..3000, start 3000 and end 5000 fit, while start 500 and end 999 do not, since
     * 999 falls in the one-unit margin before 1000.
     */
    public final boolean canSegmentPutInTrack(Track track, long start, long end) {
        Iterator iterator = track.getSegments().iterator();

        Object conflicting;
        while(true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                Segment it = (Segment)element;
                long segmentStart = it.getTargetTimeRange().getStart();
                long segmentEnd = it.getTargetTimeRange().getEnd();
                if ((segmentStart - 1L > start || segmentEnd <= start) && (it.getTargetTimeRange().getStart() - 1L > end || it.getTargetTimeRange().getEnd() <= end) && (start > it.getTargetTimeRange().getStart() || end < it.getTargetTimeRange().getEnd())) {
                    continue;
                }

                conflicting = element;
                break;
            }

            // Reached only when the loop runs out of segments, so null means no conflict.
            conflicting = null;
            break;
        }

        boolean result;
        if (conflicting == null) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Removes the sticker from the edit service by the segment's reference id; this method makes
     * no change to the draft.
     */
    public final void deleteInfoSticker(VEService veService, Segment segment) {
        veService.deleteInfoSticker(SegmentServiceImpl.getReferenceId(segment));
    }

    /**
     * Counts only sticker tracks in project order and matches by id; returns -1 when the track is
     * not one of them.
     */
    public final int getTrackPosition(DraftService draftService, Track track) {
        int index = 0;
        Iterable allTracks = draftService.getTracksInCurProject();

        Collection stickerTracks = new ArrayList();
        Iterator iterator = allTracks.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            Track it = (Track)element;
            if (Intrinsics.areEqual(it.getType(), "sticker")) {
                stickerTracks.add(element);
            }
        }

        List tracks = (List)stickerTracks;
        iterator = ((Iterable)tracks).iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();

            Track stickerTrack = (Track)item;
            if (Intrinsics.areEqual(stickerTrack.getId(), track.getId())) {
                return index;
            }

            ++index;
        }

        return -1;
    }
}
