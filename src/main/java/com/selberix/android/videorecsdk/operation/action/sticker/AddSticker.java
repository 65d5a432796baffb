/*
 * Adds an effect-backed sticker to the draft timeline as an editing action, or re-adds a segment
 * that already exists. When segmentId is empty, execute creates a sticker material from metaData
 * plus this action's effectId and image, wraps it in a segment, and writes timing, image,
 * reference id, effect id and the clip transform before calling adjustMajorInfo. Otherwise it
 * fetches the segment by id. Both paths pass the segment to doAddSticker from StickerAction with
 * the string "default" and return its result.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialSticker;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

public class AddSticker extends StickerAction {
    private final MetaData metaData;
    private final long timelineOffset;
    private final long duration;
    /**
     * On the create path effectId is used twice: once as an argument to createSticker and once as
     * the segment's VE effect id.
     */
    private final String effectId;
    /**
     * extraInfo becomes the new segment's reference id; the re-add path does not apply it.
     */
    private final String extraInfo;
    /**
     * A null or empty value selects the create path; any other value names the segment to fetch
     * from the draft service.
     */
    private final String segmentId;
    private final String image;
    private final String placeholder;
    private final float x;
    private final float y;
    private final float scale;
    private final float rotate;
    private final int layerWeight;
    private final float alpha;
    private final boolean flipX;
    private final boolean flipY;

    public AddSticker(MetaData metaData, long timelineOffset, long duration, String effectId, String extraInfo, String segmentId,
                      String image, String placeholder, float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean flipX, boolean flipY) {
        this.metaData = metaData;
        this.timelineOffset = timelineOffset;
        this.duration = duration;
        this.effectId = effectId;
        this.extraInfo = extraInfo;
        this.segmentId = segmentId;
        this.image = image;
        this.placeholder = placeholder;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.rotate = rotate;
        this.layerWeight = layerWeight;
        this.alpha = alpha;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    @Override
    public Object execute(ActionService service, boolean fromRedo, Function1<Response, Boolean> callback) {
        Segment segment = null;
        Object result = null;
        if (TextUtils.isEmpty(segmentId)) {
            // Unlike the image variant, createSticker gets this action's effectId in the fourth
            // slot and its image in the last slot, while value, type, category id and category
            // name still come from metaData.
            MaterialSticker materialSticker = service.getDraftService().createSticker(
                    metaData.getValue(),
                    metaData.getType(),
                    0f,
                    this.effectId,
                    null,
                    metaData.getCategoryId(),
                    metaData.getCategoryName(),
                    this.image);

            segment = service.getDraftService().createSegment(materialSticker);
            segment.getTargetTimeRange().setStart(timelineOffset);
            // The range comes straight from the stored values; for example, offset 0 and duration
            // 5000 give a segment spanning 0 to 5000.
            segment.getTargetTimeRange().setDuration(duration);
            SegmentServiceImpl.setImage(segment, this.image);
            SegmentServiceImpl.setReferenceId(segment, this.extraInfo);
            // The effect id is written onto the segment as well as into the material, so both
            // carry the same id.
            SegmentServiceImpl.setVeEffectId(segment, this.effectId);
            segment.getClip().getTransform().setX(x);
            segment.getClip().getTransform().setY(y);
            segment.getClip().getScale().setX(scale);
            // X and Y take the same scale value, so the sticker is always scaled uniformly on this
            // path.
            segment.getClip().getScale().setY(scale);
            segment.getClip().setRotation(rotate);
            segment.getClip().getFlip().setHorizontal(flipX);
            segment.getClip().getFlip().setVertical(flipY);
            // Called after all the fields above are set, so it receives the complete segment.
            service.getDraftService().adjustMajorInfo(segment);
            // A blank copy with every field null, zero or false is passed in place of this action,
            // together with "default", false and null.
            result = doAddSticker(
                    service.getDraftService(),
                    service.getEditService(),
                    segment,
                    "default",
                    copy(null, 0, 0, null, null, null, null, null, 0, 0, 0, 0, 0, 0, false, false),
                    false,
                    null);

        } else {
            // Re-add path: the segment is passed exactly as stored, and none of this action's
            // fields are written onto it.
            Segment frontAddSegment = service.getDraftService().getSegment(segmentId);
            result = doAddSticker(
                    service.getDraftService(),
                    service.getEditService(),
                    frontAddSegment,
                    "default",
                    copy(null, 0, 0, null, null, null, null, null, 0, 0, 0, 0, 0, 0, false, false),
                    false,
                    null);
        }
        return result;
    }

    /**
     * Builds a new instance from the arguments only; execute calls it with all-default values.
     */
    public final AddSticker copy(MetaData metaData, long timelineOffset, long duration, String effectId, String extraInfo, String segmentId, String image, String placeholder,
                                 float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean flipX, boolean flipY) {
        return new AddSticker(metaData, timelineOffset, duration, effectId, extraInfo, segmentId, image, placeholder, x, y, scale, rotate, layerWeight, alpha, flipX, flipY);
    }

    @Override
    public String toString() {
        // segmentId appears under the key genId.
        return "AddSticker(metaData=" + metaData + ", timelineOffset=" + timelineOffset + ", duration=" + duration + ", effectId=" + effectId + ", extraInfo=" + extraInfo + ", genId=" + segmentId + ", image=" + image + ", placeholder=" + placeholder + ", x=" + x + ", y=" + y + ", scale=" + scale + ", rotate=" + rotate + ", layerWeight=" + layerWeight + ", alpha=" + alpha + ", flipX=" + flipX + ", flipY=" + flipY + ')';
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

    public final String getEffectId() {
        return this.effectId;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getPlaceholder() {
        return this.placeholder;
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

    public final boolean getFlipX() {
        return this.flipX;
    }

    public final boolean getFlipY() {
        return this.flipY;
    }
}
