/*
 * Describes a text sticker's content and styling: the text, size, colours, stroke, shadow,
 * spacing, alignment, alpha values, typeface, style, effect and bubble paths and a text type. All
 * style fields are final and set by the long constructor; referenceId is the one non-final field
 * and is filled only by the two-argument constructor. It is passed to VEService.addTextSticker and
 * updateTextSticker.
 */
package com.selberix.android.videorecsdk.eidtor.api;

public class VETextInfo {
    private final float letterSpacing;
    private final String styleName;
    private final String typefacePath;
    private final int align;
    private final float textAlpha;
    private final float strokeWidth;
    private final float backgroundAlpha;
    private final boolean shadow;
    private final boolean useEffectDefaultColor;
    /**
     * No setter exists, so it can only be assigned in the two-argument constructor; the long
     * constructor and copy leave it null.
     */
    private String referenceId;
    private final String text;
    private final float size;
    private final int textColor;
    private final int strokeColor;
    private final int backgroundColor;
    private final String effectPath;
    private final String bubblePath;
    private final String textType;

    /**
     * Delegates with every style value at zero, null or false, then stores referenceId, so
     * VETextInfo("Hi", "r1") has size 0, textAlpha 0, a null typefacePath and referenceId "r1".
     */
    public VETextInfo(String text, String referenceId) {
        this(text, 0f, 0, 0, false, 0f, null, 0, null, 0, 0f, 0f, 0f, null, null, null, false);
        this.referenceId = referenceId;
    }

    /**
     * The parameter textSize lands in the field size, read back through getSize; the remaining
     * arguments map to fields of the same name.
     */
    public VETextInfo(String text, float textSize, int textColor, int strokeColor, boolean shadow, float letterSpacing, String styleName, int backgroundColor, String typefacePath, int align, float textAlpha, float strokeWidth, float backgroundAlpha, String effectPath, String bubblePath, String textType, boolean useEffectDefaultColor) {
        this.text = text;
        this.size = textSize;
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        this.shadow = shadow;
        this.letterSpacing = letterSpacing;
        this.styleName = styleName;
        this.backgroundColor = backgroundColor;
        this.typefacePath = typefacePath;
        this.align = align;
        this.textAlpha = textAlpha;
        this.strokeWidth = strokeWidth;
        this.backgroundAlpha = backgroundAlpha;
        this.effectPath = effectPath;
        this.bubblePath = bubblePath;
        this.textType = textType;
        this.useEffectDefaultColor = useEffectDefaultColor;
    }

    /**
     * Builds the result only from its seventeen arguments, so referenceId is not carried over and
     * is null on the copy even when this instance has one.
     */
    public final VETextInfo copy(String text, float textSize, int textColor, int strokeColor, boolean shadow, float letterSpacing, String styleName, int backgroundColor, String typefacePath, int align, float textAlpha, float strokeWidth, float backgroundAlpha, String effectPath, String bubblePath, String textType, boolean useEffectDefaultColor) {
        return new VETextInfo(text, textSize, textColor, strokeColor, shadow, letterSpacing, styleName, backgroundColor, typefacePath, align, textAlpha, strokeWidth, backgroundAlpha, effectPath, bubblePath, textType, useEffectDefaultColor);
    }

    /**
     * Not final, unlike the other getters, so a subclass may override it.
     */
    public String getReferenceId() {
        return referenceId;
    }

    public final int getAlign() {
        return align;
    }

    public final float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final String getBubblePath() {
        return bubblePath;
    }

    public final String getEffectPath() {
        return effectPath;
    }

    public final float getLetterSpacing() {
        return letterSpacing;
    }

    public final boolean getShadow() {
        return shadow;
    }

    public final float getSize() {
        return size;
    }

    public final int getStrokeColor() {
        return strokeColor;
    }

    public final float getStrokeWidth() {
        return strokeWidth;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final String getText() {
        return text;
    }

    public final float getTextAlpha() {
        return textAlpha;
    }

    public final int getTextColor() {
        return textColor;
    }

    public final String getTextType() {
        return textType;
    }

    public final String getTypefacePath() {
        return typefacePath;
    }

    public final boolean getUseEffectDefaultColor() {
        return useEffectDefaultColor;
    }

    /**
     * toString covers the seventeen style fields but omits referenceId, so two logged instances
     * can print identically while holding different ids.
     */
    @Override
    public String toString() {
        return "VETextInfo(" +
                "text=" + text +
                ", size=" + size +
                ", textColor=" + textColor +
                ", strokeColor=" + strokeColor +
                ", shadow=" + shadow +
                ", letterSpacing=" + letterSpacing +
                ", styleName=" + styleName +
                ", backgroundColor=" + backgroundColor +
                ", typefacePath=" + typefacePath +
                ", align=" + align +
                ", textAlpha=" + textAlpha +
                ", strokeWidth=" + strokeWidth +
                ", backgroundAlpha=" + backgroundAlpha +
                ", effectPath=" + effectPath +
                ", bubblePath=" + bubblePath +
                ", textType=" + textType +
                ", useEffectDefaultColor=" + useEffectDefaultColor +
                ')';
    }
}
