/*
 * Adds a picture-in-picture video segment to the draft as an editing action, or re-adds one that
 * already exists. When segmentId is empty, execute creates a pip video material from metaData and
 * the duration, wraps it in a segment, and sets timing, image, reference id and the clip
 * transform. Otherwise it looks the segment up by id and sets only its reference id. Both paths
 * end in doAddPipSticker from StickerAction with the strings "pip" and "default", and return its
 * result unchanged.
 */
package com.selberix.android.videorecsdk.operation.action.sticker;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.draft.data.template.meterial.MaterialPipVideo;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.common.draft.impl.SegmentServiceImpl;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.api.MetaData;

public class AddPipSticker extends StickerAction {
    private final MetaData metaData;
    private final long timelineOffset;
    private final long duration;
    private final String effectId;
    /**
     * extraInfo is written as the segment's reference id on both paths of execute, so it is the
     * one value this action applies when re-adding an existing segment.
     */
    private final String extraInfo;
    private final String segmentId;
    /**
     * image is set on the new segment as its image, separately from metaData.getValue(), which is
     * the source handed to createPipVideo.
     */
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

    /**
     * Stores every field as given, without null or range checks.
     */
    public AddPipSticker(MetaData metaData, long timelineOffset, long duration, String effectId, String extraInfo, String segmentId,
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
        Segment segment;
        Object result = null;
        if (TextUtils.isEmpty(segmentId)) {
            // The duration is passed as the first of four ints, with the other three zero. The
            // cast keeps only the low 32 bits, so a duration of 2^32 + 5 arrives as 5.
            MaterialPipVideo materialPipVideo = service.getDraftService().createPipVideo(metaData.getValue(), new int[]{(int) duration, 0, 0, 0});
            segment = service.getDraftService().createSegment(materialPipVideo);
            segment.getTargetTimeRange().setStart(timelineOffset);
            // The segment's target range uses the full long duration, so the material and the
            // segment carry the same length only while the duration fits in an int.
            segment.getTargetTimeRange().setDuration(duration);
            SegmentServiceImpl.setImage(segment, this.image);
            SegmentServiceImpl.setReferenceId(segment, this.extraInfo);
            segment.getClip().getTransform().setX(x);
            segment.getClip().getTransform().setY(y);
            // One scale value sets both axes, so scale 0.5 gives 0.5 on X and on Y.
            segment.getClip().getScale().setX(scale);
            segment.getClip().getScale().setY(scale);
            segment.getClip().setRotation(rotate);
            segment.getClip().getFlip().setHorizontal(flipX);
            segment.getClip().getFlip().setVertical(flipY);
            // adjustMajorInfo is called once every field above has been written, so it is given
            // the finished segment.
            service.getDraftService().adjustMajorInfo(segment);
            // The trailing action argument is a blank copy with every field null, zero or false
            // rather than this instance, and the final flag is false.
            result = doAddPipSticker(
                    service.getDraftService(),
                    service.getEditService(),
                    "pip",
                    segment,
                    "default",
                    copy(null, 0, 0, null, null, null, null, null, 0, 0, 0, 0, 0, 0, false, false),
                    false);

        } else {
            // Re-add path: only the reference id is written, taken from extraInfo, which is null
            // if the action was built with null; the stored timing and transform are left as they
            // are here.
            Segment frontPipSegment = service.getDraftService().getSegment(segmentId);
            SegmentServiceImpl.setReferenceId(frontPipSegment, this.extraInfo);
            result = doAddPipSticker(
                    service.getDraftService(),
                    service.getEditService(),
                    "pip",
                    frontPipSegment,
                    "default",
                    copy(null, 0, 0, null, null, null, null, null, 0, 0, 0, 0, 0, 0, false, false),
                    false);
        }
        return result;
    }

    /**
     * Returns a new instance built from its arguments alone, so genId here becomes the new
     * instance's segmentId.
     */
    public final AddPipSticker copy(MetaData metaData, long timelineOffset, long duration, String effectId, String extraInfo, String genId, String image, String placeholder,
                                    float x, float y, float scale, float rotate, int layerWeight, float alpha, boolean flipX, boolean flipY) {
        return new AddPipSticker(metaData, timelineOffset, duration, effectId, extraInfo, genId, image, placeholder, x, y, scale, rotate, layerWeight, alpha, flipX, flipY);
    }

    @Override
    public String toString() {
        // segmentId is printed under the key genId.
        return "AddSticker(metaData=" + this.metaData + ", timelineOffset=" + this.timelineOffset + ", duration=" + this.duration + ", effectId=" + this.effectId + ", extraInfo=" + extraInfo + ", genId=" + this.segmentId + ", image=" + this.image + ", placeholder=" + this.placeholder + ", x=" + this.x + ", y=" + this.y + ", scale=" + this.scale + ", rotate=" + this.rotate + ", layerWeight=" + this.layerWeight + ", alpha=" + this.alpha + ", flipX=" + this.flipX + ", flipY=" + this.flipY + ')';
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
