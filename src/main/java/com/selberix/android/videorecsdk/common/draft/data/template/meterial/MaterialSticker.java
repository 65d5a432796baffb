/*
 * Describes a sticker in a draft template as a Material: ids, a name, a local path, icon and cover
 * URLs, and a category. stickerId, path and resourceId can change after construction, while the
 * name, URLs and category stay fixed. copyWithId passes every field through copy under a new id.
 * It then fills the copy's extension bundle, copying the source entries when the source bundle
 * exists.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class MaterialSticker extends Material {
    public static final String TYPE_STICKER = "sticker";
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private final String type;
    @SerializedName("sticker_id")
    private String stickerId;
    @SerializedName("name")
    private final String name;
    @SerializedName("path")
    private String path;
    @SerializedName("icon_url")
    private final String iconUrl;
    @SerializedName("preview_cover_url")
    private final String coverUrl;
    @SerializedName("category_name")
    private final String categoryName;
    @SerializedName("category_id")
    private final String categoryId;
    @SerializedName("resource_id")
    private String resourceId;

    public MaterialSticker(String id, String type, String stickerId, String name, String path, String iconUrl, String coverUrl, String categoryName, String categoryId, String resourceId) {
        // super(id) receives the same id that this class stores and returns from getId.
        super(id);
        this.id = id;
        this.type = type;
        this.stickerId = stickerId;
        this.name = name;
        this.path = path;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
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

    public String getStickerId() {
        return this.stickerId;
    }

    public void setStickerId(String string) {
        this.stickerId = string;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String string) {
        this.path = string;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getCoverUrl() {
        return this.coverUrl;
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

    public final MaterialSticker copy(String id, String type, String stickerId, String name, String path, String iconUrl, String coverUrl, String categoryName, String categoryId, String resourceId) {
        return new MaterialSticker(id, type, stickerId, name, path, iconUrl, coverUrl, categoryName, categoryId, resourceId);
    }

    @Override
    public Material copyWithId(String newId) {
        // Every sticker field carries over under the new id, with the extension entries.
        MaterialSticker newMaterial = copy(newId, type, stickerId, name, path, iconUrl, coverUrl, categoryName, categoryId, resourceId);
        // Taken from the new object; putAll is called on it in both branches with no null check,
        // so it must be non-null here.
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        if (getExtensionBundle() != null) {
            // Cloning gives a Bundle with its own map, so entries put later on the copy do not
            // appear in the source. The values are shared by reference.
            extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        } else {
            // When the source has no bundle, putAll of an empty Bundle adds no entries and leaves
            // the copy's bundle as it was.
            extensionBundle.putAll(new Bundle());
        }
        return newMaterial;
    }
}
