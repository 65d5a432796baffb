/*
 * Describes an effect in a draft template as a Material: an id, a type string, effect and resource
 * references, a name, a path, a float value and a category. Video animations, beauty and color
 * adjustments, and text effects are among the types. Most fields have setters, so an instance is
 * edited in place; categoryName and categoryId are fixed at construction. copyWithId passes every
 * field to copy, which calls the constructor with the new id, and then copies the extension bundle
 * entries into the new object.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class MaterialEffect extends Material {
    /**
     * Type strings for video in and out animations and video effects. setType and the constructor
     * accept any string without checking it against these.
     */
    public static final String TYPE_VIDEO_ANIM_IN = "video_animation_in";
    public static final String TYPE_VIDEO_ANIM_OUT = "video_animation_out";
    public static final String TYPE_VIDEO_EFFECT = "video_effect";

    /**
     * Type strings for beauty, reshape, filter and image adjustments. The constant names and their
     * values differ in places: TYPE_HUE holds "tone" and TYPE_SHARPENING holds "sharpen". Compare
     * against the constants, not the names.
     */
    public static final String TYPE_BEAUTY = "beauty";
    public static final String TYPE_RESHAPE = "reshape";
    public static final String TYPE_FILTER = "filter";
    public static final String TYPE_BRIGHTNESS = "brightness";
    public static final String TYPE_CONTRAST = "contrast";
    public static final String TYPE_SATURATION = "saturation";
    public static final String TYPE_SHADOW = "shadow";
    public static final String TYPE_HIGHLIGHT = "highlight";
    public static final String TYPE_COLOR_TEMPERATURE = "temperature";
    public static final String TYPE_HUE = "tone";
    public static final String TYPE_FADE = "fade";
    public static final String TYPE_SHARPENING = "sharpen";
    /**
     * Type strings for text effects; TYPE_TEXT_BUBBLE holds "text_shape".
     */
    public static final String TYPE_TEXT_EFFECT = "text_effect";
    public static final String TYPE_TEXT_BUBBLE = "text_shape";
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private String type;
    @SerializedName("effect_id")
    private String effectId;
    @SerializedName("name")
    private String name;
    @SerializedName("path")
    private String path;
    @SerializedName("value")
    private float value;
    @SerializedName("category_name")
    private final String categoryName;
    @SerializedName("category_id")
    private final String categoryId;
    @SerializedName("resource_id")
    private String resourceId;

    public MaterialEffect(String id, String type, String effectId, String name, String path, float value, String categoryName, String categoryId, String resourceId) {
        // super(id) receives the same id that this class keeps in its own field, which getId
        // returns.
        super(id);
        this.id = id;
        this.type = type;
        this.effectId = effectId;
        this.name = name;
        this.path = path;
        this.value = value;
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.resourceId = resourceId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String string) {
        this.type = string;
    }

    public String getEffectId() {
        return this.effectId;
    }

    public void setEffectId(String string) {
        this.effectId = string;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String string) {
        this.name = string;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String string) {
        this.path = string;
    }

    public float getValue() {
        return this.value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getResourceId() {
        return this.resourceId;
    }

    public void setResourceId(String string) {
        this.resourceId = string;
    }

    public final MaterialEffect copy(String id, String type, String effectId, String name, String path, float value, String categoryName, String categoryId, String resourceId) {
        return new MaterialEffect(id, type, effectId, name, path, value, categoryName, categoryId, resourceId);
    }

    @Override
    public MaterialEffect copyWithId(String newId) {
        // Every field carries over under the new id, with the extension entries.
        MaterialEffect newMaterial = copy(newId, type, effectId, name, path, value, categoryName, categoryId, resourceId);
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        // Cloning gives a Bundle with its own map, so later puts on either object stay out of the
        // other. The values inside are shared by reference.
        extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        return newMaterial;
    }
}
