/*
 * Declares the callbacks a sticker editor raises. They cover stopping recording, adding, copying
 * and deleting stickers, begin and end signals for move and scale-rotate gestures, changes to one
 * item's alpha, flip, position, scale and rotation, touch and bring-to-top events, and creating or
 * updating text stickers. Most per-item callbacks receive the StickerDrawItem they concern. The
 * position, scale and rotate callbacks also carry a valueEnd flag alongside the new value.
 */
package com.selberix.android.videorecsdk.operation.api;

import com.selberix.android.videorecsdk.common.entity.StateEffect;
import com.selberix.android.videorecsdk.operation.action.text.TextEffectInfo;
import com.selberix.android.videorecsdk.operation.bean.StickerDrawItem;

public interface StickerEventListener {
    public void stopRecord();

    /**
     * Position is given as center percentages, together with the texture size it is measured
     * against.
     */
    public void addSticker(StateEffect stateEffect, int textureWidth, int textureHeight, float centerXPercent, float centerYPercent);

    public void copySticker(StickerDrawItem stickerDrawItem, int textureWidth, int textureHeight);

    public void deleteSticker(StickerDrawItem stickerDrawItem);

    public void onMoveStickerBegin();

    public void onMoveStickerEnd();

    public void onScaleRotateBegin();

    public void onScaleRotateEnd();

    public void onStickerAlpha(StickerDrawItem stickerDrawItem, float percent);

    public void onStickerFlip(StickerDrawItem stickerDrawItem, boolean xf, boolean yf);

    /**
     * Coordinates arrive with the texture width and height, so an implementation can relate x and
     * y to that size.
     */
    public void onStickerPositionChange(StickerDrawItem stickerDrawItem, float x, float y, int textureWidth, int textureHeight, boolean valueEnd);

    public void onStickerScale(StickerDrawItem stickerDrawItem, float sx, boolean valueEnd);

    public void onStickerRotate(StickerDrawItem stickerDrawItem, float r, boolean valueEnd);

    public void onStickerScaleRotate(StickerDrawItem stickerDrawItem, float scale, float rotate, boolean valueEnd);

    public void onStickerTouched(StickerDrawItem stickerDrawItem, boolean rotate);

    public void bringItemToTop(StickerDrawItem stickerDrawItem);

    /**
     * Watch the parameter order. Compared with updateTextSticker, fontSize and hasShadow come in
     * reverse order, as do fontName and pinyin, and isBold and borderSize. Since these pairs share
     * types, mixing up the two signatures compiles without error.
     */
    public void addTextSticker(String text,
                               float fontSize,
                               boolean hasShadow,
                               int fontColor,
                               int bgColor,
                               int stickerColor,
                               float letterSpace,
                               String fontName,
                               String pinyin,
                               String styleName,
                               String fancyFont,
                               float isBold,
                               float borderSize,
                               long startTime,
                               long endTime,
                               int layoutAlign,
                               String animationId);

    /**
     * Takes more inputs than addTextSticker: an editText flag, orientation, sizing values, two
     * TextEffectInfo objects, an overTextSize flag and newTxtStr.
     */
    public void updateTextSticker(
            String text,
            boolean hasShadow,
            float fontSize,
            boolean editText,
            int fontColor,
            int bgColor,
            int stickerColbr,
            float letterSpace,
            String pinyin,
            String fontName,
            String styleName,
            String fancyFont,
            float borderSize,
            float isBold,
            String animationId, int orientation, boolean forceTemplateFontColor, float fontAlignment,
            float widthSizze, float heightSize, TextEffectInfo textEffectInfo,
            TextEffectInfo textEffectListNumber, boolean overTextSize, String newTxtStr

    );
}
