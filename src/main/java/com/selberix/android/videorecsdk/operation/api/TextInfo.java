/*
 * Holds one text item's content and style: the text, colors, font and font path, sizes, alphas,
 * alignment, bounding box and flags. Only styleName and extraInfo can change after construction,
 * through their setters. Four public constants pair a y value with a font size for the V and H
 * subtitle variants, and nothing in this class reads them.
 */
package com.selberix.android.videorecsdk.operation.api;

import android.graphics.RectF;

public class TextInfo {
    private final String materialId;
    /**
     * Returned as the same RectF object, which is mutable, so a caller that edits the returned box
     * changes this TextInfo.
     */
    private final RectF boundingBox;
    private final String text;
    private final boolean shadow;
    private final int textColor;
    private final int strokeColor;
    private final String font;
    private final String fontPath;
    /**
     * Not final, and replaced through setStyleName.
     */
    private String styleName;
    private final int backgroundColor;
    private final float letterSpace;
    /**
     * Not final, and replaced through setExtraInfo.
     */
    private String extraInfo;
    private final float textSize;
    private final String textType;
    private final float textAlpha;
    private final float borderWidth;
    private final float backgroundAlpha;
    private final int textAlign;
    private final boolean useEffectDefaultColor;

    /**
     * The double literal is cast to float. The V pair is y -0.56 with font size 12, and the H pair
     * is y -0.73 with font size 6.
     */
    public static final float DEFAULT_SUBTITLE_V_Y = (float) -0.56;
    public static final float DEFAULT_SUBTITLE_V_FONT_SIZE = 12.0F;
    public static final float DEFAULT_SUBTITLE_H_Y = (float) -0.73;
    public static final float DEFAULT_SUBTITLE_H_FONT_SIZE = 6.0F;

    /**
     * The constructor is purely positional, with no checks. textColor, strokeColor and
     * backgroundColor are all int, and textAlpha, borderWidth and backgroundAlpha sit next to each
     * other as floats. A misordered argument therefore compiles and quietly lands in the wrong
     * field, so callers must follow this order exactly.
     */
    public TextInfo(String materialId, RectF boundingBox, String text, boolean shadow, int textColor, int
            strokeColor, String font, String fontPath, String styleName, int backgroundColor, float letterSpace, String
                            extraInfo, float textSize, String textType, float textAlpha, float borderWidth, float
                            backgroundAlpha, int textAlign, boolean useEffectDefaultColor) {
        this.materialId = materialId;
        this.boundingBox = boundingBox;
        this.text = text;
        this.shadow = shadow;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.font = font;
        this.fontPath = fontPath;
        this.styleName = styleName;
        this.backgroundColor = backgroundColor;
        this.letterSpace = letterSpace;
        this.extraInfo = extraInfo;
        this.textSize = textSize;
        this.textType = textType;
        this.textAlpha = textAlpha;
        this.borderWidth = borderWidth;
        this.backgroundAlpha = backgroundAlpha;
        this.textAlign = textAlign;
        this.useEffectDefaultColor = useEffectDefaultColor;
    }

    public final float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }

    public final int getBackgroundColor() {
        return this.backgroundColor;
    }

    public final float getBorderWidth() {
        return this.borderWidth;
    }

    public final RectF getBoundingBox() {
        return this.boundingBox;
    }

    public final String getExtraInfo() {
        return this.extraInfo;
    }

    public final String getFont() {
        return this.font;
    }

    public final String getFontPath() {
        return this.fontPath;
    }

    public final float getLetterSpace() {
        return this.letterSpace;
    }

    public final String getMaterialId() {
        return this.materialId;
    }

    public final boolean getShadow() {
        return this.shadow;
    }

    public final int getStrokeColor() {
        return this.strokeColor;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextAlign() {
        return this.textAlign;
    }

    public final float getTextAlpha() {
        return this.textAlpha;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    public final String getTextType() {
        return this.textType;
    }

    public final boolean getUseEffectDefaultColor() {
        return this.useEffectDefaultColor;
    }

    /**
     * Changes this object in place. The change then appears in toString and in any SegmentInfo
     * that holds this TextInfo.
     */
    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public final void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Prints every field, including styleName and extraInfo as they stand after any setter calls.
     */
    @Override
    public String toString() {
        return "TextInfo(materialId=" + this.materialId + ", boundingBox=" + this.boundingBox + ", text=" + this.text + ", shadow=" + this.shadow + ", textColor=" + this.textColor + ", strokeColor=" + this.strokeColor + ", font=" + this.font + ", fontPath=" + this.fontPath + ", styleName=" + this.styleName + ", backgroundColor=" + this.backgroundColor + ", letterSpace=" + this.letterSpace + ", extraInfo=" + this.extraInfo + ", textSize=" + this.textSize + ", textType=" + this.textType + ", textAlpha=" + this.textAlpha + ", borderWidth=" + this.borderWidth + ", backgroundAlpha=" + this.backgroundAlpha + ", textAlign=" + this.textAlign + ", useEffectDefaultColor=" + this.useEffectDefaultColor + ")";
    }
}
