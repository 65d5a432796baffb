/*
 * Moves, scales, rotates, restyles and flips a sticker already on the draft timeline by pushing
 * new values to the edit service. execute looks the segment up by id. If it is found, execute
 * sends one adjust request keyed by the segment's reference id, with its VE track index and
 * current time range, logs the resulting scale, and returns a response with the track id, segment
 * id and the forceUpdateTextBounds flag. If no segment is found, it does nothing and returns null.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.util.Log;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEAdjustStickerParam;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;

public class AdjustSticker extends Action {
    private final String segmentId;
    private final float x;
    private final float y;
    private final float scale;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    private final boolean overrideScale;
    private final boolean flipHorizontal;
    private final boolean flipVertical;
    /**
     * forceUpdateTextBounds is not part of the adjust request; it is passed through to
     * AdjustStickerResponse unchanged.
     */
    private final boolean forceUpdateTextBounds;

    public AdjustSticker(String segmentId, float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean overrideScale, boolean flipHorizontal, boolean flipVertical, boolean forceUpdateTextBounds) {
        this.segmentId = segmentId;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.overrideScale = overrideScale;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        this.forceUpdateTextBounds = forceUpdateTextBounds;
    }

    public final AdjustSticker copy(String segmentId, float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean overrideScale, boolean flipHorizontal, boolean flipVertical, boolean forceUpdateTextBounds) {
        return new AdjustSticker(segmentId, x, y, scale, rotate, layerWeight, alpha, overrideScale, flipHorizontal, flipVertical, forceUpdateTextBounds);
    }

    @Override
    public Object execute(ActionService service, boolean fromRedo, Function1<Response, Boolean> callback) {
        // A missing segment makes execute return null without calling the edit service.
        Segment segment = service.getDraftService().getSegment(segmentId);
        Object result = null;
        if (segment != null) {
            int trackIndex = SegmentServiceImpl.getVeTrackIndex(segment);
            // The request is keyed by the segment's reference id. It sends a scale of 1.0 when
            // overrideScale is true and the given scale otherwise, and it casts the start and end
            // of the segment's target range to int, which keeps only their low 32 bits.
            service.getEditService().adjustInfoSticker(
                    SegmentServiceImpl.getReferenceId(segment),
                    new VEAdjustStickerParam(
                            trackIndex,
                            x,
                            y,
                            overrideScale ? 1.0f : scale,
                            rotate,
                            layerWeight,
                            alpha,
                            (int) segment.getTargetTimeRange().getStart(),
                            (int) segment.getTargetTimeRange().getEnd(),
                            flipHorizontal,
                            flipVertical
                    )
            );


            // finalScale feeds only the log line and is not written back to the segment. With a
            // stored X scale of 2.0 and scale 1.5, it is 3.0 when overrideScale is false and 1.5
            // when it is true.
            float finalScale = overrideScale ? scale : segment.getClip().getScale().getX() * scale;
            float y = overrideScale ? scale : segment.getClip().getScale().getY() * scale;
            Log.d("EFFECT_PANEL", "applyAdjustStickerAction, rotate: " + this.rotate + ' ' + "preScale: " + segment.getClip().getScale().getX() + ", " + "enterScale: " + this.scale + ", " + "finalScale: " + finalScale);

            // The response pairs the segment's track id with the id it was looked up by, and
            // carries the forceUpdateTextBounds flag from this action.
            result = new AdjustStickerResponse(SegmentServiceImpl.getTrackId(segment), segmentId, forceUpdateTextBounds);

        }
        return result;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final float getX() {
        return this.x;
    }

    public final float getY() {
        return this.y;
    }

    public final float getScale() {
        return this.scale;
    }

    public final float getRotate() {
        return this.rotate;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final boolean getOverrideScale() {
        return this.overrideScale;
    }

    public final boolean getFlipHorizontal() {
        return this.flipHorizontal;
    }

    public final boolean getFlipVertical() {
        return this.flipVertical;
    }

    public final boolean getForceUpdateTextBounds() {
        return this.forceUpdateTextBounds;
    }
}
