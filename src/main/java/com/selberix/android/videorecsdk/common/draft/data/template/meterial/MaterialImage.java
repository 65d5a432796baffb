/*
 * Records an image placed in a draft template as a Material with a file path, a width and a
 * height, and an initial scale. Only path has a setter; the other fields are fixed at
 * construction. copyWithId rebuilds the instance through copy under a new id and adds the source's
 * extension bundle entries.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class MaterialImage extends Material {
    /**
     * The only type constant here; the constructor does not check type against it.
     */
    public static final String TYPE_IMAGE = "image";
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private final String type;
    @SerializedName("path")
    private String path;
    @SerializedName("width")
    private final int width;
    @SerializedName("height")
    private final int height;
    @SerializedName("initial_scale")
    private final float initialScale;
    
    public MaterialImage(String id, String type, String path, int width, int height, float initialScale) {
        super(id);
        this.id = id;
        this.type = type;
        this.path = path;
        this.width = width;
        this.height = height;
        this.initialScale = initialScale;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        // The only field that can change after construction, so width, height and initialScale
        // stay as built when the path is replaced.
        this.path = path;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public float getInitialScale() {
        return this.initialScale;
    }

    public final MaterialImage copy(String id, String type, String path, int width, int height, float initialScale) {
        return new MaterialImage(id, type, path, width, height, initialScale);
    }

    @Override
    public Material copyWithId(String newId) {
        // Every field carries over under the new id, with the extension entries.
        MaterialImage newMaterial = copy(newId, type, path, width, height, initialScale);
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        return newMaterial;
    }
}
