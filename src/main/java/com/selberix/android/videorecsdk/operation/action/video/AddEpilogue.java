/*
 * Enables the project's tail-leader segment on the video track, has the edit service render it as
 * an epilogue, and returns the bounding box of its text sticker. execute counts the video track's
 * segments that are not tail leaders, finds the first tail-leader segment, adds the epilogue text
 * at that segment's start and records the returned index on the segment. It then measures the
 * sticker, adds the epilogue, seeks the preview back to where it was and refreshes the project. It
 * returns null when there is no video track or no tail-leader segment.
 */
package com.selberix.android.videorecsdk.operation.action.video;

import android.graphics.Point;
import android.graphics.RectF;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialTailLeader;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.libeffect.data.Size;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddEpilogue extends VideoAction {

    private final int height;

    private final int width;

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Zero height and width make execute fall back to the editor's canvas size.
     */
    public AddEpilogue() {
        this(0, 0);
    }

    public AddEpilogue(int height, int width) {
        this.height = height;
        this.width = width;
    }

    @Override
    public Object execute(ActionService actionService, boolean triggeredByUser, Function1<Response, Boolean> onFinish) {

        Track videoTrack = actionService.getDraftService().getVideoTrack();
        if (videoTrack == null) {
            return null;
        }

        // Counted through the draft service by track id, while the tail-leader search below
        // iterates the track's own segment list.
        List<Segment> list = actionService.getDraftService().getSegments(videoTrack.getId());
        Iterator<Segment> iterator = list.iterator();
        Collection<Segment> destination = new ArrayList<>();

        while (iterator.hasNext()) {
            Segment segment = iterator.next();
            // The count built here is passed to addMovieEpilogue as its first argument.
            if (!Intrinsics.areEqual(SegmentServiceImpl.getMetaType(segment), "tail_leader")) {
                destination.add(segment);
            }
        }

        // 拿到非片尾轨道的段的数量
        int segmentSize = destination.size();
        Iterator<Segment> segmentIterator = videoTrack.getSegments().iterator();
        Segment targetSegment = null;
        // Linear search for the first segment whose meta type is "tail_leader"; targetSegment
        // stays null when none exists.
        do {
            if (!segmentIterator.hasNext()) {
                targetSegment = null;
                break;
            }
            Object element = segmentIterator.next();
            Segment segment = (Segment) element;
            if (Intrinsics.areEqual(SegmentServiceImpl.getMetaType(segment), "tail_leader")) {
                targetSegment = segment;
                break;
            }
        } while (true);

        if (targetSegment == null) {
            return null;
        }

        SegmentServiceImpl.setEnable(targetSegment, true);

        Point size;
        // A zero in either dimension selects the canvas size, e.g. AddEpilogue(0, 1080) ignores
        // 1080; Point takes width first, then height.
        if (getHeight() == 0 || getWidth() == 0) {
            Size canvasSize = actionService.getEditService().getCanvasSize();
            size = new Point(canvasSize.getWidth(), canvasSize.getHeight());
        } else {
            size = new Point(getWidth(), getHeight());
        }

        float epilogueScale = SegmentServiceImpl.getEpilogueScale(actionService.getDraftService().getCurProject());
        Material material = actionService.getDraftService().getMaterial(targetSegment.getMaterialId());
        Material material2 = (material instanceof MaterialTailLeader) ? material : null;
        MaterialTailLeader materialTailLeader = (MaterialTailLeader) material2;

        // Empty string when the material is missing, is not a MaterialTailLeader, or has no text.
        String content = (materialTailLeader == null || materialTailLeader.getText() == null) ? "" : materialTailLeader.getText();

        // The start is cast to int for the editor call, which keeps only the low 32 bits of larger
        // values.
        long start =targetSegment.getTargetTimeRange().getStart();
        int addMovieEpilogueText = actionService.getEditService().addMovieEpilogueText(content, epilogueScale, (int) start);
        // Stored on the segment so the bounding-box query below can address the sticker just
        // added.
        SegmentServiceImpl.setVeTrackIndex(targetSegment, addMovieEpilogueText);

        RectF rectF = new RectF();
        // Fills rectF in place; its height feeds getTransformY for addMovieEpilogue, and the same
        // box is returned to the caller.
        actionService.getEditService().getInfoStickerBoundingBox(SegmentServiceImpl.getVeTrackIndex(targetSegment), rectF);

        // Read before the epilogue is added and sought back to afterwards, narrowed to int.
        long currentPosition = actionService.getEditService().getCurrentPosition();
        actionService.getEditService().addMovieEpilogue(segmentSize, size, SegmentServiceImpl.getEpilogueScale(actionService.getDraftService().getCurProject()), SegmentServiceImpl.getTransformY(actionService.getDraftService().getCurProject(), rectF.height()));
        actionService.getEditorViewService().seekVideo((int) currentPosition);
        actionService.getDraftService().refreshProject();

        // insertIndex is always 0 from this action.
        return new AddEpilogueResponse(rectF, 0);
    }
}
