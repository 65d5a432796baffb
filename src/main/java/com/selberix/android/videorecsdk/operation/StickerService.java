/*
 * Turns sticker and text editing events into Action objects and hands them to OperationService
 * through executeWithUI, executeWithoutRecord, executePendingRecord or execute. Item offsets come
 * in on a 0 to 1 scale with Y pointing down and are mapped to -1 to 1 with Y pointing up before an
 * action is built. During move, scale and rotate gestures, dispatchAdjustment sends adjustments,
 * and the matching end callbacks call record() afterwards. Two pieces of state are shared across
 * calls: the last touched item, and a counter that hands out ever higher layer weights on touch,
 * copy and add.
 */
package com.selberix.android.videorecsdk.operation;

import android.text.TextUtils;
import android.util.Log;

import com.selberix.android.videorecsdk.common.entity.StateEffect;
import com.selberix.android.videorecsdk.operation.action.Action;
import com.selberix.android.videorecsdk.operation.action.control.Seek;
import com.selberix.android.videorecsdk.operation.action.sticker.AddSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.AdjustSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.ClipSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.CopySticker;
import com.selberix.android.videorecsdk.operation.action.sticker.DeleteSticker;
import com.selberix.android.videorecsdk.operation.action.sticker.StartAnimPreview;
import com.selberix.android.videorecsdk.operation.action.sticker.StopAnimPreview;
import com.selberix.android.videorecsdk.operation.action.sticker.ToggleAnimPreview;
import com.selberix.android.videorecsdk.operation.action.text.AddText;
import com.selberix.android.videorecsdk.operation.action.text.AdjustText;
import com.selberix.android.videorecsdk.operation.action.text.AnimSticker;
import com.selberix.android.videorecsdk.operation.action.text.ClipText;
import com.selberix.android.videorecsdk.operation.action.text.CopyText;
import com.selberix.android.videorecsdk.operation.action.text.DeleteText;
import com.selberix.android.videorecsdk.operation.action.text.TextEffectInfo;
import com.selberix.android.videorecsdk.operation.action.text.UpdateText;
import com.selberix.android.videorecsdk.operation.api.MetaData;
import com.selberix.android.videorecsdk.operation.api.StickerEventListener;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.atomic.AtomicInteger;

public class StickerService implements StickerEventListener {
    private OperationService operationService;
    /**
     * Set only in onStickerTouched; it lets repeated touches on the same segment id return early
     * without raising the layer again.
     */
    private StickerDrawItem selectedItem;

    public StickerService(OperationService operationService) {
        this.operationService = operationService;
    }

    /**
     * Starts at -1, so the first currentLayerIndex call returns 0 and each later call returns one
     * more.
     */
    private AtomicInteger layerCounter = new AtomicInteger(-1);

    @Override
    public void onStickerTouched(StickerDrawItem item, boolean fromGesture) {
        if (item == null) {
            return;
        }

        StickerDrawItem selected = this.selectedItem;

        if (Intrinsics.areEqual(selected != null ? selected.getSegmentId() : null, item.getSegmentId())) {
            return;
        }

        item.setLayerWeight(this.currentLayerIndex());
        this.dispatchAdjustment(item, 0f, false, fromGesture, false);
        this.selectedItem = item;
    }

    /**
     * Text items get an AdjustText, and effect or image items get an AdjustSticker that also
     * carries flip flags. Any other item type builds no action and sends nothing. pendingRecord
     * selects executePendingRecord instead of executeWithoutRecord, and applyToAllSubtitle is only
     * used for text.
     */
    private void dispatchAdjustment(StickerDrawItem item, float deltaScale, boolean applyToAllSubtitle, boolean pendingRecord, boolean forceUpdateTextBounds) {

        Action action = null;
        // Map normalized [0, 1] offsets to [-1, 1], with the Y axis flipped
        float offsetX = item.getOffsetX() * 2.0F - (float) 1;
        // Example: offsets (0.25, 0.25) give (-0.5, 0.5), and the centre (0.5, 0.5) gives (0, 0).
        float offsetY = (float) 1 - item.getOffsetY() * 2.0F;
        if (!item.isEffectType() && !item.isImageType()) {
            if (item.isTextType()) {
                String segmentId = item.getSegmentId();
                if (segmentId == null) {
                    // A null segment id throws a NullPointerException here before any action is
                    // built.
                    Intrinsics.throwNpe();
                }

                float rotation = item.getRotation();
                int layerWeight = item.getLayerWeight();
                float alpha = item.getAlpha();
                action = new AdjustText(segmentId, offsetX,
                        offsetY, deltaScale, rotation, layerWeight, alpha, false, false, applyToAllSubtitle, false, forceUpdateTextBounds);
            }
        } else {
            String segmentId = item.getSegmentId();
            if (segmentId == null) {
                Intrinsics.throwNpe();
            }

            action = (new AdjustSticker(segmentId, offsetX, offsetY, deltaScale, item.getRotation(), item.getLayerWeight(), item.getAlpha(), false, item.getFlipX(), item.getFlipY(), forceUpdateTextBounds));
        }

        // Null only when the item is none of text, effect or image.
        if (action != null) {
            if (pendingRecord) {
                this.operationService.executePendingRecord(action);
            } else {
                this.operationService.executeWithoutRecord(action);
            }

        }
    }

    @Override
    public void onScaleRotateBegin() {

    }

    @Override
    public void onScaleRotateEnd() {
        // Called once the gesture's adjustments have been sent, which is why record() is the only
        // call here.
        this.operationService.record();
    }

    @Override
    public void onStickerFlip(StickerDrawItem itemData, boolean isHorizontal, boolean isVerticalFlip) {
        itemData.setFlipX(isHorizontal);
        itemData.setFlipY(isVerticalFlip);
        float one = (float) 1;
        float offsetX = itemData.getOffsetX() * (float) 2 - one;
        float offsetY = one - itemData.getOffsetY() * (float) 2;
        AdjustSticker action = new AdjustSticker(itemData.getSegmentId(), offsetX, offsetY, 1.0F, itemData.getRotation(), itemData.getLayerWeight(), itemData.getAlpha(), false, itemData.getFlipX(), itemData.getFlipY(), false);
        this.operationService.executeWithUI(action);
    }

    @Override
    public void stopRecord() {
        this.operationService.record();
    }

    @Override
    public void onMoveStickerBegin() {

    }

    @Override
    public void onMoveStickerEnd() {
        this.operationService.record();
    }

    @Override
    public void onStickerPositionChange(StickerDrawItem item, float deltaX, float deltaY, int translateX, int translationY, boolean primaryMovement) {
        // The delta and translate arguments are not read; dispatchAdjustment takes the position
        // from the item's current offsets. primaryMovement is forwarded as applyToAllSubtitle.
        this.dispatchAdjustment(item, 0.0F, primaryMovement, false, false);
    }

    @Override
    public void deleteSticker(StickerDrawItem item) {
        if (!item.isEffectType() && !item.isImageType() && !item.isPipType()) {
            if (item.isTextType()) {
                this.operationService.executeWithUI(new DeleteText(item.getSegmentId(), 0, 0));
            }
        } else {
            this.operationService.executeWithUI((new DeleteSticker(item.getSegmentId(), item.getBusinessType(), item, 0, 0)));
        }
    }

    /**
     * genId is passed in ClipText's segment slot, with the timing values passed through unchanged.
     */
    public final void onTextStickerClip(String trackId, String genId, long materialStart, long materialDuration, long trackStart) {
        this.operationService.executeWithUI(new ClipText(trackId, genId, materialStart, materialDuration, trackStart));
    }

    public final void onStickerClip(String trackId, String segmentId, long materialStart, long materialDuration, long trackStart) {
        this.operationService.executeWithUI((new ClipSticker(trackId, segmentId, materialStart, materialDuration, trackStart)));
    }

    @Override
    public void copySticker(StickerDrawItem stickerDrawItem, int textureWidth, int textureHeight) {
        stickerDrawItem.setLayerWeight(this.currentLayerIndex());
        if (!stickerDrawItem.isEffectType() && !stickerDrawItem.isImageType() && !stickerDrawItem.isPipType()) {
            if (stickerDrawItem.isTextType()) {
                this.operationService.executeWithUI(new CopyText(stickerDrawItem, (String) null, (String) null));
            }
        } else {
            OperationService operationService = this.operationService;
            String placeHolder = stickerDrawItem.getPlaceHolder();
            if (placeHolder == null) {
                placeHolder = "";
            }

            operationService.executeWithUI(new CopySticker(stickerDrawItem, (String) null, null, placeHolder));
        }

    }

    /**
     * Every call first sends StopAnimPreview. When editing, the animation is sent as a pending
     * record and then previewed by animationId. Otherwise record() runs first, then
     * ToggleAnimPreview with false.
     */
    public final void previewStickerAnimation(String segmentId, boolean loop, String enterAnimPath, long inDuration, String exitAnimPath, long outDuration, String loopAnimPath, long loopDuration, int animationId, String enterEffectId, String exitEffectId, String loopEffectId, boolean isEditing) {
        this.operationService.executeWithoutRecord(new StopAnimPreview());
        if (isEditing) {
            this.operationService.executePendingRecord((new AnimSticker(segmentId, loop, enterAnimPath, inDuration, exitAnimPath, outDuration, loopAnimPath, loopDuration, enterEffectId, exitEffectId, loopEffectId)));
            this.operationService.executeWithoutRecord((new StartAnimPreview(segmentId, animationId)));
        } else {
            this.operationService.record();
            this.operationService.executeWithoutRecord((new ToggleAnimPreview(segmentId, false)));
        }

    }

    @Override
    public void onStickerScaleRotate(StickerDrawItem item, float deltaScale, float deltaAngle, boolean isGesture) {
        this.dispatchAdjustment(item, deltaScale, isGesture, false, false);
    }

    @Override
    public void onStickerScale(StickerDrawItem item, float scale, boolean isGesture) {
        // The factor compounds the stored scale: for stored 1.5 and factor 2, nowScale is 3.0,
        // which is inside 0 to 200, so the item scale becomes 3.0 and 2 is sent as the delta. For
        // effect, image and text items, a result outside that range drops the event with nothing
        // changed. Other item types have no bound.
        float nowScale = item.getScale() * scale;
        if (item.isEffectType() || item.isImageType()) {
            if (nowScale < 0.0f || nowScale > 200.0f) {
                return;
            }
        }
        if (item.isTextType()) {
            if (nowScale < 0.0f || nowScale > 200.0f) {
                return;
            }
        }

        Log.d("EFFECT_PANEL", "action: scale = " + scale + ",nowScale = " + nowScale + "");

        item.setScale(nowScale);
        this.dispatchAdjustment(item, scale, isGesture, false, false);
    }

    @Override
    public void onStickerRotate(StickerDrawItem item, float angle, boolean isGesture) {
        // A zero angle from a non-gesture call is skipped, while gesture calls dispatch even at
        // zero and also force the text bounds update.
        if (angle != 0.0f || isGesture) {
            item.setRotation(item.getRotation() + angle);
            Log.d("EFFECT_PANEL", "onStickerRotate angle:" + item.getRotation());
            this.dispatchAdjustment(item, 0.0F, isGesture, false, isGesture);
        }
    }

    @Override
    public void onStickerAlpha(StickerDrawItem itemData, float value) {

    }

    @Override
    public void bringItemToTop(StickerDrawItem item) {
        this.onStickerTouched(item, false);
    }

    /**
     * Example: the first three calls return 0, 1 and 2, so later items always get a higher layer
     * weight.
     */
    public final int currentLayerIndex() {
        synchronized (this) {
            return this.layerCounter.incrementAndGet();
        }
    }

    @Override
    public void addSticker(StateEffect effect, int startTime, int endTime, float positionX, float positionY) {
        String thumbnail;
        if (TextUtils.isEmpty(effect.getThumbnail())) {
            thumbnail = effect.icon();
        } else {
            String effectThumbnail = effect.getThumbnail();
            if (effectThumbnail == null) {
                // TextUtils.isEmpty is true for null, so the else branch is reached only after a
                // non-empty thumbnail was seen.
                Intrinsics.throwNpe();
            }

            thumbnail = effectThumbnail;
        }
        float coordinateScale = (float) 2;
        float coordinateOffset = (float) 1;
        AddSticker action = new AddSticker((new MetaData("sticker", effect.getUnzipPath(), 0, (String) null, (effect.getCategoryId() != null ? effect.getCategoryId() : ""), (effect.getCategory() != null ? effect.getCategory() : ""))), startTime, (endTime - startTime), effect.getEffectId(), (String) null, (String) null, thumbnail, (effect.getPreviewCover() != null? effect.getPreviewCover() : ""),
                (positionX * coordinateScale - coordinateOffset), coordinateOffset - coordinateScale * positionY, 0, 0, this.currentLayerIndex(), 0, false, false);
        this.operationService.executeWithUI((action));
        // Runs after the add so the Seek to startTime follows the new sticker, and it goes through
        // executeWithoutRecord.
        this.operationService.executeWithoutRecord((new Seek(Long.valueOf(startTime), false, 897, false, false)));
    }

    @Override
    public void addTextSticker(String text, float textSize, boolean hasShadow, int color, int bordercolor, int backgroundColor, float letterSpacing, String font, String typefacePath, String styleName, String segmentId, float positionX, float positionY, long timelineOffset, long duration, int materialId, String referenceId) {
        this.operationService.seek(timelineOffset, false, 897, false, false);
        byte coordinateScale = 2;
        byte coordinateOffset = 1;
        String textType = "text";
        this.operationService.executeWithUI((new AddText(text, textSize, color, bordercolor, backgroundColor, letterSpacing, font, typefacePath, hasShadow, styleName, timelineOffset, duration, referenceId, (String) null, (String) null, positionX * (float) coordinateScale - (float) coordinateOffset, (float) coordinateOffset - positionY * (float) coordinateScale, 0, this.currentLayerIndex(), 0, textType, materialId, 0, 0.0F, 0.0F, null, null)));
    }

    @Override
    public void updateTextSticker(String text, boolean isFromChangeAnimationEffect, float deltaX, boolean isClearRichText, int startWord, int word, int selectColor, float shadowRadiusOffsetDy, String shadowColorName, String translateTypeName, String alignTypeName, String segmentId, float positionX, float positionY, String effectLabel, int currentIndexPos, boolean needSetStyle, float styleX, float styleY, float zIndex, TextEffectInfo inAnim, TextEffectInfo outAnim, boolean ruotateFlip, String referenceId) {
        // Example: empty text with isFromChangeAnimationEffect true deletes the segment, while
        // empty text from other callers becomes an UpdateText with auto-play true.
        boolean isEmpty = text.length() == 0;
        if (isEmpty && isFromChangeAnimationEffect) {
            this.operationService.executeWithUI(new DeleteText(segmentId, 0, 0));
        } else {
            if (isFromChangeAnimationEffect) {
                // Unlike the other paths here, this goes through execute rather than executeWithUI
                // or executeWithoutRecord.
                this.operationService.execute(new StopAnimPreview());

            }

            boolean isAutoPlay;

            if (isFromChangeAnimationEffect) {
                isAutoPlay = needSetStyle;
            } else {
                isAutoPlay = isEmpty;

            }

            OperationService operationService = this.operationService;
            // Arguments are passed to UpdateText by position: deltaX goes in the duration-scale
            // slot, startWord in the style slot, word in the colour slot, styleX, styleY and
            // zIndex in the shadow slots. positionX and positionY are not read.
            String pString = text;


            float pDurationScale = deltaX;

            boolean pAutoPlay = isAutoPlay;

            int pTextStyle = startWord;
            int pTextColor = word;
            int pTextBgColor = selectColor;
            float pTextFontSize = shadowRadiusOffsetDy;
            String pTextFontName = shadowColorName;
            String pBorderColorKey = translateTypeName;
            String pBorderColorvalue = alignTypeName;
            String pRichText = effectLabel;
            boolean pIsClearRichText = isClearRichText;
            float pShadowRadius = styleX;
            float pShadowDx = styleY;
            float pShadowDy = zIndex;
            TextEffectInfo pEnterAnimation = inAnim;
            TextEffectInfo pExitAnimation = outAnim;
            UpdateText action = new UpdateText(segmentId, pString, pDurationScale, pIsClearRichText, pTextStyle, pTextColor, pTextBgColor, pTextFontSize, pTextFontName, pBorderColorKey, pBorderColorvalue, pRichText, pAutoPlay,
                    true,
                    false,
                    pShadowRadius, pShadowDx, pShadowDy, currentIndexPos, pEnterAnimation, pExitAnimation, ruotateFlip, referenceId);
            operationService.executeWithUI(action);
        }
    }
}
