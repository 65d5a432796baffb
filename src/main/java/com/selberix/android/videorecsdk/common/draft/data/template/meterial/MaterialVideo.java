/*
 * Holds one main-track clip as JSON-mapped fields: id, type and length, the source path plus
 * reverse, intensifies, reverse intensifies and intensifies audio paths, the pixel size, and
 * category and material catalog values. The id goes to super(id) and is also kept in its own final
 * field, which getId returns. Unlike MaterialPipVideo, type, path and reversePath have setters
 * here; the other fields are set only through the constructor.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A clip of the main video track: the file, its size and length, and the files made from it.
 */
public class MaterialVideo extends Material {
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private String type;
    @SerializedName("duration")
    private long duration;
    @SerializedName("path")
    private String path;
    @SerializedName("reverse_path")
    private String reversePath;
    @SerializedName("intensifies_path")
    private String intensifiesPath;
    @SerializedName("reverse_intensifies_path")
    private String reverseIntensifiesPath;
    @SerializedName("intensifies_audio_path")
    private String intensifiesAudioPath;
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    /**
     * The fields from here down have no getters in this class, yet they are still carried by the
     * constructor, by copyWithId and by their JSON keys.
     */
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("material_id")
    private String materialId;
    @SerializedName("material_name")
    private String materialName;
    @SerializedName("material_url")
    private String materialUrl;

    public MaterialVideo(String id, String type, long duration, String path, String reversePath, String intensifiesPath, String reverseIntensifiesPath, String intensifiesAudioPath, int width, int height, String categoryId, String categoryName, String materialId, String materialName, String materialUrl) {
        super(id);
        this.id = id;
        this.type = type;
        this.duration = duration;
        this.path = path;
        this.reversePath = reversePath;
        this.intensifiesPath = intensifiesPath;
        this.reverseIntensifiesPath = reverseIntensifiesPath;
        this.intensifiesAudioPath = intensifiesAudioPath;
        this.width = width;
        this.height = height;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.materialId = materialId;
        this.materialName = materialName;
        this.materialUrl = materialUrl;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getDuration() {
        return this.duration;
    }


    public String getPath() {
        return this.path;
    }

    /**
     * Changing path does not touch reversePath or the intensifies paths; each derived path has to
     * be set, or left, on its own.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getReversePath() {
        return this.reversePath;
    }

    public void setReversePath(String reversePath) {
        this.reversePath = reversePath;
    }

    public String getIntensifiesPath() {
        return this.intensifiesPath;
    }

    public String getReverseIntensifiesPath() {
        return this.reverseIntensifiesPath;
    }


    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }






    @Override
    public String toString() {
        // Prints only id, type, duration, path, width and height; the derived paths and catalog
        // fields are left out.
        return "MaterialVideo(id=" + this.id + ", type=" + this.type + ", duration=" + this.duration + ", path=" + this.path + ", width=" + this.width + ", height=" + this.height + ")";
    }

    /**
     * Keeps every field but the id; the extension entries are copied into the new bundle.
     */
    @Override
    public Material copyWithId(String newId) {
        // Arguments follow the constructor's order exactly; most are Strings, so a swapped pair
        // would still compile.
        MaterialVideo newMaterial = new MaterialVideo(newId, type, duration, path, reversePath, intensifiesPath, reverseIntensifiesPath, intensifiesAudioPath, width, height, categoryId, categoryName, materialId, materialName, materialUrl);
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        // Cloning a Bundle copies only its top-level map, so any mutable value stored in it is
        // shared between the old and the new material.
        extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        return newMaterial;
    }
}
