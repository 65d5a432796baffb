/*
 * Holds the draw state of one overlay item tied to a track and segment. This state covers file
 * path, x and y offsets, layer weight, scale, rotation, alpha, flips, an active flag, and a
 * business type string that the four is*Type checks compare against the type constants. Most
 * fields have a setter, but textType is final and only the constructor sets it. copy builds a new
 * instance purely from explicit arguments.
 */
package com.selberix.android.videorecsdk.operation.bean;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.io.Serializable;

@Keep
public class StickerDrawItem implements Serializable {

    /**
     * These are the four businessType values tested by isEffectType, isImageType, isTextType and
     * isPipType. Matching is exact and case-sensitive through TextUtils.equals.
     */
    public static final String EFFECT_TYPE = "effect_type";

    public static final String IMAGE_TYPE = "image_type";

    public static final String TEXT_TYPE = "text_type";

    public static final String PIP_TYPE = "pip_type";

    public static final float DEFAULT_OFFSET_X = 0.5f;

    public static final float DEFAULT_OFFSET_Y = 0.5f;

    public static final float MAX_EFFECT_SCALE = 200f;

    public static final float MAX_TEXT_SCALE = 200f;

    public static final float MIN_EFFECT_SCALE = 0f;

    public static final float MIN_TEXT_SCALE = 0f;

    /**
     * effectId and referenceId are not constructor or copy arguments, so they stay null until
     * their setters run.
     */
    private String effectId;

    private String referenceId;

    private String filePath;

    private float offsetX;

    private float offsetY;

    private int layerWeight;

    private float scale;

    private float rotation;

    private String businessType;

    private float alpha;

    private String trackId;

    private String segmentId;

    private boolean active;

    private String placeHolder;

    /**
     * This field is final and has no setter, so its value can only be chosen when an item is
     * constructed or copied.
     */
    private final String textType;

    private boolean flipX;

    private boolean flipY;

    /**
     * Every field starts as zero, false or null. With businessType null, all four is*Type checks
     * return false, because TextUtils.equals treats null as unequal to a non-null string.
     */
    public StickerDrawItem() {
        this((String)null, 0.0f, 0.0f, 0, 0.0f, 0.0f, (String)null, 0.0f, (String)null, (String)null, false, (String)null, (String)null, false, false);
    }

    /**
     * Stores each of the fifteen arguments unchanged, with no clamping of scale, alpha, rotation
     * or offsets.
     */
    public StickerDrawItem(String filePath, float offsetX, float offsetY, int layerWeight, float scale, float rotation, String businessType, float alpha, String trackId, String segmentId, boolean active, String placeHolder, String textType, boolean flipX, boolean flipY) {
        this.filePath = filePath;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.layerWeight = layerWeight;
        this.scale = scale;
        this.rotation = rotation;
        this.businessType = businessType;
        this.alpha = alpha;
        this.trackId = trackId;
        this.segmentId = segmentId;
        this.active = active;
        this.placeHolder = placeHolder;
        this.textType = textType;
        this.flipX = flipX;
        this.flipY = flipY;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public final boolean getActive() {
        return this.active;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final String getBusinessType() {
        return this.businessType;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final boolean getFlipX() {
        return this.flipX;
    }

    public final boolean getFlipY() {
        return this.flipY;
    }

    public final int getLayerWeight() {
        return this.layerWeight;
    }

    public final float getOffsetX() {
        return this.offsetX;
    }

    public final float getOffsetY() {
        return this.offsetY;
    }

    public final String getPlaceHolder() {
        return this.placeHolder;
    }

    public final float getRotation() {
        return this.rotation;
    }

    public final float getScale() {
        return this.scale;
    }

    public final String getSegmentId() {
        return this.segmentId;
    }

    public final String getTextType() {
        return this.textType;
    }

    public final String getTrackId() {
        return this.trackId;
    }

    /**
     * For example, businessType "text_type" makes isTextType true and the other three false, while
     * "Text_Type" matches none of them.
     */
    public final boolean isEffectType() {
        return TextUtils.equals(EFFECT_TYPE, this.businessType);
    }

    public final boolean isImageType() {
        return TextUtils.equals(IMAGE_TYPE, this.businessType);
    }

    public final boolean isTextType() {
        return TextUtils.equals(TEXT_TYPE, this.businessType);
    }

    public final boolean isPipType() {
        return TextUtils.equals(PIP_TYPE, this.businessType);
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public final void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public final void setLayerWeight(int layerWeight) {
        this.layerWeight = layerWeight;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public final void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public final void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public final void setScale(float scale) {
        this.scale = scale;
    }

    public final void setSegmentId(String segmentId) {
        this.segmentId = segmentId;
    }

    public final void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    /**
     * The result is built only from the arguments and reads none of this instance's fields. Its
     * effectId and referenceId are null because neither is passed.
     */
    public final StickerDrawItem copy(String filePath, float offsetX, float offsetY, int layerWeight, float scale, float rotation, String businessType, float alpha, String trackId, String segmentId, boolean active, String placeHolder, String textType, boolean flipX, boolean flipY) {
        return new StickerDrawItem(filePath, offsetX, offsetY, layerWeight, scale, rotation, businessType, alpha, trackId, segmentId, active, placeHolder, textType, flipX, flipY);
    }

    @Override
    public String toString() {
        return "StickerDrawItem(filePath=" + this.filePath + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", layerWeight=" + this.layerWeight + ", scale=" + this.scale + ", rotation=" + this.rotation + ", businessType=" + this.businessType + ", alpha=" + this.alpha + ", trackId=" + this.trackId + ", genId=" + this.segmentId + ", active=" + this.active + ", placeHolder=" + this.placeHolder + ", textType=" + this.textType + ", flipX=" + this.flipX + ", flipY=" + this.flipY + ')';
    }
}
