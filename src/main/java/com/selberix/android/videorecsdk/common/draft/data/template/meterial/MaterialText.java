/*
 * Stores the styling of a text item in a draft template: content, font, size, spacing, shadow,
 * alignment, alpha values and three colors. Each color is held as a serialized string plus a
 * transient int cache. Its getter parses the string with ColorUtils on first use and stores the
 * result; the matching setter replaces the string and clears the cache. The constructor sets the
 * three color strings to empty, so copyWithId builds through copy and then assigns the color
 * strings and extension bundle entries directly. Several fields are read through two getters with
 * different names.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.graphics.Color;
import android.os.Bundle;

import com.selberix.android.videorecsdk.common.draft.utils.ColorUtils;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * Text or subtitle material (TYPE_TEXT, TYPE_SUBTITLE). Every field is
 * mutable and copyWithId carries all of them over.
 */
public class MaterialText extends Material {
    /**
     * Codes for the alignment field; setAlignment and the constructor store any int without
     * checking it against these.
     */
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_DOWN = 4;
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_UP = 3;
    public static final float DEFAULT_BORDER_SIZE = 0.06f;
    public static final float DEFAULT_TEXT_SIZE = 18.0f;
    public static final float MAX_BORDER_WIDTH = 0.15f;
    public static final String TYPE_SUBTITLE = "subtitle";
    public static final String TYPE_TEXT = "text";
    private static final int DEFAULT_COLOR = Color.parseColor("#2e2e2e");
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private String type;
    @SerializedName("content")
    private String content;
    @SerializedName("layer_weight")
    private int layerWeight;
    @SerializedName("letter_spacing")
    private float letterSpacing;
    @SerializedName("has_shadow")
    private boolean hasShadow;
    /**
     * The field, its getter and its setter use the name stylenName. getStyleName reads the same
     * field, and the JSON key is style_name.
     */
    @SerializedName("style_name")
    private String stylenName;
    @SerializedName("font_size")
    private float fontSize;
    @SerializedName("font_name")
    private String fontName;
    @SerializedName("font_path")
    private String fontPath;
    @SerializedName("font_url")
    private String fontUrl;
    /**
     * A boxed Float, so it can be null, unlike the primitive float fields.
     */
    @SerializedName("initial_scale")
    private Float initialScale;
    @SerializedName("alignment")
    private int alignment;
    @SerializedName("background_alpha")
    private float backgroundAlpha;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("border_color")
    private String borderColor;
    @SerializedName("border_width")
    private float borderWidth;
    @SerializedName("text_color")
    private String textColor;
    @SerializedName("text_alpha")
    private float textAlpha;
    @SerializedName("use_effect_default_color")
    private boolean useEffectDefaultColor;
    // Parsed color caches; 0 means not computed yet.
    private transient int textColorCache;
    /**
     * Transient, so these caches are not written to JSON and start at 0 after deserialization.
     * Each color getter therefore parses on first use.
     */
    private transient int backgroundColorCache;
    private transient int borderColorCache;

    public MaterialText(String id, String type, String content, int layerWeight, float letterSpacing,
        boolean hasShadow,
        String stylenName, float fontSize, String fontName, String fontPath, String fontUrl,
        Float initialScale, int alignment, float backgroundAlpha, float borderWidth, float textAlpha,
        boolean useEffectDefaultColor) {
        super(id);
        this.id = id;
        this.type = type;
        this.content = content;
        this.layerWeight = layerWeight;
        this.letterSpacing = letterSpacing;
        this.hasShadow = hasShadow;
        this.stylenName = stylenName;
        this.fontSize = fontSize;
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.fontUrl = fontUrl;
        this.initialScale = initialScale;
        this.alignment = alignment;
        this.backgroundAlpha = backgroundAlpha;
        // The three color strings start empty because the constructor takes no color arguments.
        // Callers set them through the color setters, and copyWithId assigns them directly.
        this.backgroundColor = "";
        this.borderWidth = borderWidth;
        this.borderColor = "";
        this.textColor = "";
        this.textAlpha = textAlpha;
        this.useEffectDefaultColor = useEffectDefaultColor;
    }

    public final int getBackgroundColor() {
        int backgroundColorValue = this.backgroundColorCache;
        if (backgroundColorValue == 0) {
            // Parsed with 0 as the second argument, where the text color passes -1. A background
            // that parses to 0 is not cached and is parsed on every call.
            backgroundColorValue = ColorUtils.INSTANCE.rgbaStrToArgbInt(this.backgroundColor, 0);
            this.backgroundColorCache = backgroundColorValue;
        }
        return backgroundColorValue;
    }
    
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        // Clearing the cache makes the next getBackgroundColor parse the new string.
        this.backgroundColorCache = 0;
    }

    public final int getBorderColor() {
        int borderColorValue = this.borderColorCache;
        if (borderColorValue == 0) {
            // The same lazy parse as the background color, also with 0 as the second argument.
            borderColorValue = ColorUtils.INSTANCE.rgbaStrToArgbInt(this.borderColor, 0);
            this.borderColorCache = borderColorValue;
        }
        return borderColorValue;
    }

    /**
     * Reads the same field as isHasShadow.
     */
    public final boolean getHasShadow() {
        return this.hasShadow;
    }
    
    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
        // Clearing the cache makes the next getBorderColor parse the new string.
        this.borderColorCache = 0;
    }

    public final int getTextColor() {
        int textColorValue = this.textColorCache;
        if (textColorValue == 0) {
            // Passes -1 as the second argument, unlike the background and border colors, which
            // pass 0. The result is cached unless it is 0.
            textColorValue = ColorUtils.INSTANCE.rgbaStrToArgbInt(this.textColor, -1);
            this.textColorCache = textColorValue;
        }
        return textColorValue;
    }
    
    public void setTextColor(String textColor) {
        this.textColor = textColor;
        // Clearing the cache makes the next getTextColor parse the new string.
        this.textColorCache = 0;
    }

    @Override
    public String getId() {
        return this.id;
    }
    
    /**
     * Changes only this class's id field, which getId returns; the value given to super(id) at
     * construction is not touched here.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return this.type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }

    public int getLayerWeight() {
        return this.layerWeight;
    }
    
    public void setLayerWeight(int layerWeight) {
        this.layerWeight = layerWeight;
    }

    public float getLetterSpacing() {
        return this.letterSpacing;
    }
    
    public void setLetterSpacing(float letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    public boolean isHasShadow() {
        return this.hasShadow;
    }
    
    public void setHasShadow(boolean hasShadow) {
        this.hasShadow = hasShadow;
    }

    public String getStylenName() {
        return this.stylenName;
    }
    
    public void setStylenName(String stylenName) {
        this.stylenName = stylenName;
    }

    public float getFontSize() {
        return this.fontSize;
    }
    
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontName() {
        return this.fontName;
    }
    
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public String getFontPath() {
        return this.fontPath;
    }

    /**
     * Returns the same field as getStylenName.
     */
    public final String getStyleName() {
        return this.stylenName;
    }
    
    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontUrl() {
        return this.fontUrl;
    }
    
    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    public Float getInitialScale() {
        return this.initialScale;
    }
    
    public void setInitialScale(Float initialScale) {
        this.initialScale = initialScale;
    }

    public int getAlignment() {
        return this.alignment;
    }
    
    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public float getBackgroundAlpha() {
        return this.backgroundAlpha;
    }
    
    public void setBackgroundAlpha(float backgroundAlpha) {
        this.backgroundAlpha = backgroundAlpha;
    }
    
    public float getBorderWidth() {
        return this.borderWidth;
    }
    
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public float getTextAlpha() {
        return this.textAlpha;
    }
    
    /**
     * Returns the alignment field, the same as getAlignment.
     */
    public final int getTextAlign() {
        return this.alignment;
    }
    
    public void setTextAlpha(float textAlpha) {
        this.textAlpha = textAlpha;
    }

    public boolean isUseEffectDefaultColor() {
        return this.useEffectDefaultColor;
    }
    
    public void setUseEffectDefaultColor(boolean useEffectDefaultColor) {
        this.useEffectDefaultColor = useEffectDefaultColor;
    }

    /**
     * Returns fontSize, the same value as getFontSize.
     */
    public final float getTextSize() {
        return this.fontSize;
    }

    /**
     * Reads the same field as isUseEffectDefaultColor.
     */
    public final boolean getUseEffectDefaultColor() {
        return this.useEffectDefaultColor;
    }

    @Override
    public String toString() {
        // The labels styleName, textSize and textAlign stand for the stylenName, fontSize and
        // alignment fields. The color strings and the extension bundle are not printed.
        return "MaterialText(id=" + getId() + ", type=" + this.type + ", content=" + this.content + ", layerWeight=" + this.layerWeight + ", letterSpacing=" + this.letterSpacing + ", hasShadow=" + this.hasShadow + ", styleName=" + this.stylenName + ", textSize=" + this.fontSize + ", fontName=" + this.fontName + ", fontPath=" + this.fontPath + ", fontUrl=" + this.fontUrl + ", initialScale=" + this.initialScale + ", textAlign=" + this.alignment + ", backgroundAlpha=" + this.backgroundAlpha + ", borderWidth=" + this.borderWidth + ", textAlpha=" + this.textAlpha + ", useEffectDefaultColor=" + this.useEffectDefaultColor + ")";
    }

    public final MaterialText copy(String id, String type, String content, int layerWeight, float letterSpacing, boolean hasShadow, String stylenName, float fontSize, String fontName, String fontPath, String fontUrl, Float initialScale, int alignment, float backgroundAlpha, float borderWidth, float textAlpha, boolean useEffectDefaultColor) {
        return new MaterialText(id, type, content, layerWeight, letterSpacing, hasShadow, stylenName, fontSize, fontName, fontPath, fontUrl, initialScale, alignment, backgroundAlpha, borderWidth, textAlpha, useEffectDefaultColor);
    }

    @Override
    public Material copyWithId(String newId) {
        // copy runs the constructor, so at this point the new object's color strings are empty and
        // its caches are 0.
        MaterialText newMaterial = copy(newId, this.type, this.content, this.layerWeight, this.letterSpacing, this.hasShadow, this.stylenName, this.fontSize, this.fontName, this.fontPath, this.fontUrl, this.initialScale, this.alignment, this.backgroundAlpha, this.borderWidth, this.textAlpha, this.useEffectDefaultColor);
        // Assigned straight to the fields rather than through the setters. The caches stay 0, so
        // the copy parses each color on its first getter call.
        newMaterial.textColor = this.textColor;
        newMaterial.borderColor = this.borderColor;
        newMaterial.backgroundColor = this.backgroundColor;
        newMaterial.alignment = this.alignment;
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        // Both bundles are checked for null. The source entries are cloned only when the source
        // has a bundle, and added only when the copy has one to receive them.
        if (getExtensionBundle() != null) {
            // Cloning gives a new Bundle with its own map, so later puts on the copy do not show
            // in the source. The values are shared by reference.
            Object clonedBundle = getExtensionBundle().clone();
            if (extensionBundle != null) {
                extensionBundle.putAll((Bundle) clonedBundle);
            }
        } else if (extensionBundle != null) {
            // With no source bundle, putting an empty Bundle adds no entries to the copy.
            extensionBundle.putAll(new Bundle());
        }
        return newMaterial;
    }
}
