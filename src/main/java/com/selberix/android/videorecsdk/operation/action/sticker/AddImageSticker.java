/*
 * Places an image sticker on the draft timeline as an editing action, or re-adds a segment that
 * already exists in the draft. All placement values are fixed when the action is built. When
 * segmentId is empty, execute builds a new sticker material and segment from the MetaData and
 * these values; otherwise it looks the segment up by id. Both paths hand the segment to
 * doAddSticker from StickerAction and return its result unchanged, while copy and the getters
 * duplicate and expose the same twelve values.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.api.DraftService;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.eidtor.api.VEService;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

public class AddImageSticker extends StickerAction {
    private final MetaData metaData;
    private final long timelineOffset;
    private final long duration;
    private final float x;
    private final float y;
    private final float scale;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    /**
     * An empty or null segmentId selects the create path in execute. Any other value is the id of
     * a segment already in the draft, which execute re-adds without applying this action's
     * placement values to it.
     */
    private final String segmentId;
    private final boolean flipX;
    private final boolean flipY;

    /**
     * Stores the values as given with no checks; a negative duration or a scale of 0, for example,
     * passes through unchanged to the segment on the create path.
     */
    public AddImageSticker(MetaData metaData, long timelineOffset, long duration, float x, float y, float scale, float rotate, int layerWeight, float alpha, String segmentId, boolean flipX, boolean flipY) {
        this.metaData = metaData;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.segmentId = segmentId;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override
    public Object execute(ActionService service, boolean fromRedo, Function1<Response, Boolean> callback) {
        Segment segment = null;
        Object result = null;
        VEService editService = service.getEditService();
        DraftService draftService = service.getDraftService();
        // TextUtils.isEmpty is true for both null and "", so either value takes the create branch.
        if (TextUtils.isEmpty(segmentId)) {
            // The material is built from metaData alone: its value is passed as both the first and
            // the last argument, type, category id and category name fill their slots, and the
            // remaining slots get 0f, an empty string and null.
            MaterialSticker materialSticker = service.getDraftService().createSticker(
                    metaData.getValue(),
                    metaData.getType(),
                    0f,
                    "",
                    null,
                    metaData.getCategoryId(),
                    metaData.getCategoryName(),
                    metaData.getValue());

            // The new segment is filled in before it is added; for example, timelineOffset 2000
            // and duration 3000 give a target range that starts at 2000 and lasts 3000, in the
            // draft's time units.
            segment = service.getDraftService().createSegment(materialSticker);
            segment.getTargetTimeRange().setStart(timelineOffset);
            segment.getTargetTimeRange().setDuration(duration);
            SegmentServiceImpl.setImage(segment, metaData.getValue());
            SegmentServiceImpl.setReferenceId(segment, metaData.getReferenceId());
            segment.getClip().getTransform().setX(x);
            segment.getClip().getTransform().setY(y);
            // The single scale value goes to both axes, so scale 1.5 sets the clip to 1.5 on X and
            // 1.5 on Y; this action has no per-axis scale.
            segment.getClip().getScale().setX(scale);
            segment.getClip().getScale().setY(scale);
            segment.getClip().setRotation(rotate);
            segment.getClip().getFlip().setHorizontal(flipX);
            segment.getClip().getFlip().setVertical(flipY);
            // adjustMajorInfo runs after the time range, image, reference id and every clip value
            // have been written, so it is given the finished segment.
            service.getDraftService().adjustMajorInfo(segment);

            // The action passed to doAddSticker is a fresh copy with every field null, zero or
            // false, not this instance, so none of this action's values reach doAddSticker through
            // that argument; the other fixed arguments are null, false and null.
            result = doAddSticker(
                    service.getDraftService(),
                    editService,
                    segment,
                    null,
                    copy(null, 0, 0, 0, 0, 0, 0, 0, 0, null, false, false),
                    false,
                    null);
        } else {
            // Re-add path: the stored segment is passed as it is, and none of this action's
            // metaData, time or transform values are applied to it here.
            segment = draftService.getSegment(segmentId);
            result = doAddSticker(
                    service.getDraftService(),
                    editService,
                    segment,
                    null,
                    copy(null, 0, 0, 0, 0, 0, 0, 0, 0, null, false, false),
                    false,
                    null);
        }
        return result;
    }

    /**
     * Builds a new instance from the arguments only and ignores this instance's fields; execute
     * calls it with all-default arguments.
     */
    public final AddImageSticker copy(MetaData metaData, long timelineOffset, long duration, float x, float y, float scale, float rotate, int layerWeight, float alpha, String genId, boolean flipX, boolean flipY) {
        return new AddImageSticker(metaData, timelineOffset, duration, x, y, scale, rotate, layerWeight, alpha, genId, flipX, flipY);
    }

    @Override
    public String toString() {
        // The segment id is printed under the key genId, the same name copy uses for that
        // parameter.
        return "AddImageSticker(metaData=" + this.metaData + ", timelineOffset=" + this.timelineOffset + ", duration=" + this.duration + ", x=" + this.x + ", y=" + this.y + ", scale=" + this.scale + ", rotate=" + this.rotate + ", layerWeight=" + this.layerWeight + ", alpha=" + this.alpha + ", genId=" + this.segmentId + ", flipX=" + this.flipX + ", flipY=" + this.flipY + ')';
    }

    public final MetaData getMetaData() {
        return this.metaData;
    }

    public final long getTimelineOffset() {
        return this.timelineOffset;
    }

    public final long getDuration() {
        return this.duration;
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

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final boolean getFlipX() {
        return this.flipX;
    }

    public final boolean getFlipY() {
        return this.flipY;
    }
}
