/*
 * Duplicates a text sticker. execute nudges and clamps the draw item's offsets by the same rules
 * as CopySticker, gets or copies the segment, and requires the segment's material to be text. It
 * then finds a sticker track with room for the segment's time range, or creates one, and registers
 * a text sticker with the editing engine. Only when the engine returns a reference id does it add
 * the segment to the track, record the VE track index, text and reference id on it, and refresh
 * the timeline. The result is a CopyTextResponse, or null if any step fails.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.graphics.Point;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEClipInfo;
import com.selberix.android.videorecsdk.eidtor.api.VETextInfo;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.TrackHelper;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CopyText extends TextAction {
    private final StickerDrawItem stickerExt;
    private final String extraInfo;
    private final String segmentId;

    public CopyText(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId) {
        this.stickerExt = stickerDrawItem;
        this.extraInfo = extraInfo;
        this.segmentId = segmentId;
    }

    public final StickerDrawItem getStickerExt() {
        return this.stickerExt;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final CopyText copy(StickerDrawItem stickerDrawItem, String extraInfo, String segmentId) {
        return new CopyText(stickerDrawItem, extraInfo, segmentId);
    }

    @Override
    public Object execute(ActionService actionServiceImpl, boolean willRedo, Function1<Response, Boolean> completeListener) {
        CopyTextResponse copyTextResponse;
        float dp2px = (float) SizeUtil.INSTANCE.dp2px(10.0f);
        Point veInitSize = CopySticker.Companion.getVEInitSize(actionServiceImpl.getDraftService(), actionServiceImpl.getEditService());
        if (veInitSize.x > 0) {
            StickerDrawItem stickerDrawItem = stickerExt;
            stickerDrawItem.setOffsetX(stickerDrawItem.getOffsetX() + (dp2px / (float) veInitSize.x));
        }
        if (veInitSize.y > 0) {
            StickerDrawItem stickerDrawItem2 = stickerExt;
            stickerDrawItem2.setOffsetY(stickerDrawItem2.getOffsetY() + (dp2px / (float) veInitSize.y));
        }
        // This reference id comes from the draw item and is what the engine's text info carries;
        // the segment's new reference id comes later from the engine.
        String reId = stickerExt.getReferenceId();
        stickerExt.setOffsetX(Math.max(CopySticker.MIN_OFFSET, Math.min(stickerExt.getOffsetX(), CopySticker.MAX_OFFSET)));
        stickerExt.setOffsetY(Math.max(CopySticker.MIN_OFFSET, Math.min(stickerExt.getOffsetY(), CopySticker.MAX_OFFSET)));
        Segment copySeg;
        // An empty segment id copies the draw item's segment; a given id reuses that segment.
        if (TextUtils.isEmpty(this.segmentId)) {
            copySeg = actionServiceImpl.getDraftService().copySegment(stickerExt.getSegmentId());
        } else {
            copySeg = actionServiceImpl.getDraftService().getSegment(this.segmentId);
        }
        if (copySeg == null) {
            copyTextResponse = null;
        } else {
            Material material = actionServiceImpl.getDraftService().getMaterial(copySeg.getMaterialId());
            // A material of any other type counts as missing, so a segment whose material is not
            // text returns null.
            if (!(material instanceof MaterialText)) {
                material = null;
            }
            MaterialText materialText = (MaterialText) material;
            if (materialText == null) {
                copyTextResponse = null;
            } else {
                VETextInfo textInfo = new VETextInfo(materialText.getContent(), reId);
                // The engine receives the segment's timeline start and end, each cast to int.
                VEClipInfo stickerClip = new VEClipInfo((int) copySeg.getTargetTimeRange().getStart(), (int) copySeg.getTargetTimeRange().getEnd());
                // calcTrackAndSegmentPosition fills both slots: index 0 with the chosen track and
                // index 1 with the insert position inside it. The -1 means no track has been
                // chosen yet.
                int[] iArr = {-1, 0};
                Iterable<Track> trackInCurProject = actionServiceImpl.getDraftService().getTracksInCurProject();
                Collection<Track> stickerTracks = new ArrayList<>();
                // Only tracks whose type is "sticker" are candidates; the filtered list keeps the
                // draft's order, which is what iArr[0] indexes.
                for (Object item : trackInCurProject) {
                    if (Intrinsics.areEqual(((Track) item).getType(), "sticker")) {
                        stickerTracks.add((Track) item);
                    }

                }
                List<Track> list = (List<Track>) stickerTracks;
                Track track = null;
                // When no sticker track fits the range, a new one is created and added to the
                // draft before the segment goes in.
                if (!TrackHelper.INSTANCE.calcTrackAndSegmentPosition(copySeg.getTargetTimeRange().getStart(), copySeg.getTargetTimeRange().getDuration(), iArr, list)) {
                    Track stickerTrack = actionServiceImpl.getDraftService().createTrack("sticker", false);
                    actionServiceImpl.getDraftService().addTrack(stickerTrack);
                    track = stickerTrack;
                } else {
                    Track existingTrack = list.get(iArr[0]);
                    existingTrack.setFlag(1);
                    track = existingTrack;
                }
                // The engine call comes after the track is chosen or created, so that track work
                // is already done when the reference id is checked.
                String referenceId = actionServiceImpl.getEditService().addTextSticker(textInfo, stickerClip, false);
                // An empty reference id returns null without adding the segment to the track.
                if (!TextUtils.isEmpty(referenceId)) {
                    actionServiceImpl.getDraftService().addSegment(track, iArr[1], copySeg);
                    // The position is read after the segment has been added, so it reflects the
                    // track's current place.
                    int trackPosition = getTrackPosition(actionServiceImpl.getDraftService(), track);
                    // The VE track index is set to 0, whichever track was picked.
                    SegmentServiceImpl.setVeTrackIndex(copySeg, 0);
                    SegmentServiceImpl.setText(copySeg, materialText.getContent());
                    SegmentServiceImpl.setReferenceId(copySeg, referenceId);
                    VEHelper.INSTANCE.refreshTimeline(actionServiceImpl.getDraftService(), actionServiceImpl.getEditService(), null);
                    // Layer weight 0 and scale 0.0f are fixed values in this response.
                    copyTextResponse = new CopyTextResponse(track.getId(), copySeg.getId(), trackPosition, 0, 0.0f);
                } else {
                    copyTextResponse = null;
                }
            }
        }
        return copyTextResponse;
    }
}
