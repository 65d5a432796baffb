/*
 * Changes the position, scale, rotation, layer weight and alpha of a text segment through the
 * inherited adjustText, and can spread the change to every subtitle segment in the project. For a
 * subtitle segment with applyToAllSubtitle set, it gathers all segments of type text on every
 * track and keeps those whose material is a subtitle text. It applies this action to the chosen
 * segment and a scale-only copy to the others. It then logs the chosen clip, refreshes the editing
 * service when refreshVE is set, and answers with an AdjustStickerResponse.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.Material;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialText;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Track;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.action.VEHelper;
import com.selberix.android.videorecsdk.operation.action.sticker.AdjustStickerResponse;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AdjustText extends TextAction {
    private final String segmentId;
    private final float positionX;
    private final float positionY;
    private final float scale;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    private final boolean overrideScale;
    private final boolean refreshVE;
    private final boolean applyToAllSubtitle;
    /**
     * Exposed through getUndo only; execute decides on its own undo argument, not on this field.
     */
    private final boolean undoFlag;
    private final boolean forceUpdateTextBounds;

    public AdjustText(String segmentId, float positionX, float positionY, float scale, float rotate, int layerWeight, float alpha, boolean overrideScale, boolean refreshVE, boolean applyToAllSubtitle, boolean undoFlag, boolean forceUpdateTextBounds) {
        this.segmentId = segmentId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.scale = scale;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.overrideScale = overrideScale;
        this.refreshVE = refreshVE;
        this.applyToAllSubtitle = applyToAllSubtitle;
        this.undoFlag = undoFlag;
        this.forceUpdateTextBounds = forceUpdateTextBounds;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final boolean getApplyToAllSubtitle() {
        return this.applyToAllSubtitle;
    }

    public final boolean getForceUpdateTextBounds() {
        return this.forceUpdateTextBounds;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final boolean getOverrideScale() {
        return this.overrideScale;
    }

    public final boolean getRefreshVE() {
        return this.refreshVE;
    }

    public final float getRotate() {
        return this.rotate;
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getUndo() {
        return this.undoFlag;
    }

    public final float getX() {
        return this.positionX;
    }

    public final float getY() {
        return this.positionY;
    }

    @Override
    public Object execute(final ActionService actionService, boolean undo, Function1<Response, Boolean> onPostAction) {
        AdjustStickerResponse result = null;
        // An id that does not resolve makes execute return null without adjusting anything or
        // refreshing.
        Segment segment = actionService.getDraftService().getSegment(this.segmentId);
        if (segment != null) {
            Material material = actionService.getDraftService().getMaterial(segment.getMaterialId());
            // A null material or one that is not a MaterialText sends execution down the
            // single-segment path.
            MaterialText materialText = material instanceof MaterialText ? (MaterialText) material : null;
            // The spread path needs a text material of type "subtitle" and applyToAllSubtitle set;
            // if either is missing, only this segment is adjusted.
            if (materialText != null && Intrinsics.areEqual(materialText.getType(), "subtitle") && this.applyToAllSubtitle) {
                // collect the text segments of all tracks
                Iterable tracks = actionService.getDraftService().getTracksInCurProject();
                // Filled in track order, then in segment order within each track.
                Collection textSegments = new ArrayList();

                Iterator trackIterator = tracks.iterator();
                while (trackIterator.hasNext()) {
                    Iterable segments = ((Track) trackIterator.next()).getSegments();
                    Collection trackTextSegments = new ArrayList();

                    Iterator segmentIterator = segments.iterator();
                    while (segmentIterator.hasNext()) {
                        Object element = segmentIterator.next();
                        if (Intrinsics.areEqual(SegmentServiceImpl.getType((Segment) element), "text")) {
                            trackTextSegments.add(element);
                        }
                    }

                    textSegments.addAll(trackTextSegments);
                }

                // keep only the subtitle ones
                Collection subtitleSegments = new ArrayList();

                Iterator textIterator = ((List) textSegments).iterator();
                while (textIterator.hasNext()) {
                    Object element = textIterator.next();
                    // The material variable is reused here, so after this loop it no longer holds
                    // the chosen segment's material.
                    material = actionService.getDraftService().getMaterial(((Segment) element).getMaterialId());
                    MaterialText subtitleText = material instanceof MaterialText ? (MaterialText) material : null;
                    String type;
                    if (subtitleText != null) {
                        type = subtitleText.getType();
                    } else {
                        type = null;
                    }

                    if (Intrinsics.areEqual(type, "subtitle")) {
                        subtitleSegments.add(element);
                    }
                }

                Iterator subtitleIterator = ((List) subtitleSegments).iterator();
                while (subtitleIterator.hasNext()) {
                    Segment it = (Segment) subtitleIterator.next();
                    // The chosen segment, or every subtitle when running as undo, receives this
                    // action unchanged, including its full position, rotation and alpha.
                    if (Intrinsics.areEqual(it.getId(), segment.getId()) || undo) {
                        DraftService draftService = actionService.getDraftService();
                        VEService editService = actionService.getEditService();
                        this.adjustText(draftService, editService, it, this);
                        continue;
                    }

                    // Other subtitles get the ratio of x scales: chosen 2.0 against another's 1.0
                    // gives 2.0; an x scale of 0 in the divisor yields infinity or NaN under float
                    // division rather than an exception.
                    float scaleRatio = segment.getClip().getScale().getX() / it.getClip().getScale().getX();
                    DraftService draftService = actionService.getDraftService();
                    VEService editService = actionService.getEditService();
                    // Every field of the copy except scale is null, zero or false, so the ratio is
                    // the only value taken from this action.
                    AdjustText scaleAction = this.copy((String) null, 0.0F, 0.0F, scaleRatio, 0.0F, 0, 0.0F, false, false, false, false, false);
                    this.adjustText(draftService, editService, it, scaleAction);
                }
            } else {
                DraftService draftService = actionService.getDraftService();
                VEService editService = actionService.getEditService();
                this.adjustText(draftService, editService, segment, this);
            }

            // Logged once after all adjustments, and only the chosen segment's clip is shown.
            StringBuilder logBuilder = new StringBuilder();
            logBuilder.append("applyAdjustTextAction, clip: ");
            logBuilder.append(segment.getClip());
            Log.d("TextOperation", logBuilder.toString());
            // When refreshVE is false, this action does not refresh the editing service at all.
            if (this.refreshVE) {
                VEHelper.INSTANCE.refreshVE(actionService.getEditService());
            }

            // The track id is taken from the chosen segment, and forceUpdateTextBounds is passed
            // through unchanged.
            result = new AdjustStickerResponse(SegmentServiceImpl.getTrackId(segment), this.segmentId, this.forceUpdateTextBounds);
        }

        return result;
    }

    /**
     * Built from the arguments alone; the subtitle path calls it with zero values everywhere
     * except scale.
     */
    public final AdjustText copy(String segmentId, float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean overrideScale, boolean refreshVE, boolean applyToAllSubtitle, boolean undo, boolean forceUpdateTextBounds) {
        return new AdjustText(segmentId, x, y, scale, rotate, layerWeight, alpha, overrideScale, refreshVE, applyToAllSubtitle, undo, forceUpdateTextBounds);
    }

    @Override
    public String toString() {
        // segmentId is printed as genId and undoFlag as undo.
        return "AdjustText(genId=" + segmentId + ", x=" + positionX + ", y=" + positionY + ", scale=" + scale + ", rotate=" + rotate + ", layerWeight=" + layerWeight + ", alpha=" + alpha + ", overrideScale=" + overrideScale + ", refreshVE=" + refreshVE + ", applyToAllSubtitle=" + applyToAllSubtitle + ", undo=" + undoFlag + ", forceUpdateTextBounds=" + forceUpdateTextBounds + ')';
    }
}
