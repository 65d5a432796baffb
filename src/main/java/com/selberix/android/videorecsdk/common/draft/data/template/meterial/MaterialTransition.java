/*
 * Holds one transition material of a draft: its id, type and name, plus effect, path, resource and
 * category fields, a duration and an overlap flag. The id, type, name, duration and overlap flag
 * are fixed when the object is built, while the effect id, path, resource id and category fields
 * can be changed through setters. copyWithId builds a copy under a new id through copy, then
 * carries over the extension bundle, which copy alone does not touch.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * Each field's SerializedName gives its key in serialized form, for example effectId is written as
 * effect_id and isOverlap as is_overlap.
 */
public class MaterialTransition extends Material {


    @SerializedName("id")
    private final String id;

    @SerializedName("type")
    private final String type;

    @SerializedName("name")
    private final String name;

    @SerializedName("effect_id")
    private String effectId;

    @SerializedName("path")
    private String path;

    @SerializedName("duration")
    private final long duration;

    @SerializedName("is_overlap")
    private final boolean isOverlap;

    @SerializedName("resource_id")
    private String resourceId;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("category_name")
    private String categoryName;

    public MaterialTransition(String id, String transitionType, String name,
                              String effectId, String path, long duration,
                              boolean isOverlap, String resourceId, String categoryId,
                              String categoryName) {
        // The id goes both to the superclass constructor and to this class's own id field, and
        // getId below returns the own field.
        super(id);
        this.id = id;
        this.type = transitionType;
        this.name = name;
        this.effectId = effectId;
        this.path = path;
        this.duration = duration;
        this.isOverlap = isOverlap;
        this.resourceId = resourceId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;

    }

    @Override
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isOverlap() {
        return isOverlap;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String toString() {
        return "MaterialTransition(id=" + this.getId() + ", type=" + this.type + ", name=" + this.name + ", effectId=" + this.effectId + ", path=" + this.path + ", duration=" + this.duration + ", isOverlap=" + this.isOverlap + ", resourceId=" + this.resourceId + ", categoryId=" + this.categoryId + ", categoryName=" + this.categoryName + ")";
    }

    /**
     * Builds a fresh instance from the given values alone; unlike copyWithId it takes nothing from
     * this object, the extension bundle included.
     */
    public final MaterialTransition copy(String id, String type, String name, String effectId, String path, long duration, boolean isOverlap, String resourceId, String categoryId, String categoryName) {
        return new MaterialTransition(id, type, name, effectId, path, duration, isOverlap, resourceId, categoryId, categoryName);
    }

    @Override
    public MaterialTransition copyWithId(String newMaterialId) {
        // The new id replaces the old one. Type, name, effectId, path, duration, isOverlap,
        // resourceId and the category fields are carried over from this instance.
        MaterialTransition materialTransition = copy(newMaterialId, type, name, effectId, path, duration, isOverlap, resourceId, categoryId, categoryName);
        // Bundle.clone copies the bundle's map but not the values it refers to, so mutable values
        // end up shared between the original and the copy. putAll adds to whatever the new
        // instance's bundle already holds and overwrites equal keys.
        materialTransition.getExtensionBundle().putAll((Bundle) this.getExtensionBundle().clone());
        return materialTransition;
    }
}
