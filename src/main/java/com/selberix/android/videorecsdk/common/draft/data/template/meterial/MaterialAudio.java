/*
 * An audio material holding a type, duration, file path, name, category, waveform points and a
 * music id, each serialized under its own JSON key. copyWithId yields a copy under a new id with
 * its own waveform array and a shallow copy of the extension Bundle entries.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.Arrays;

public class MaterialAudio extends Material {

    /**
     * The values the type field is expected to hold; the constructor does not check type against
     * them.
     */
    public static final String TYPE_RECORD = "record";
    public static final String TYPE_MUSIC = "music";
    public static final String TYPE_EXTRACT_MUSIC = "extract_music";
    public static final String TYPE_SOUND = "sound";


    /**
     * Serialized apart from the transient id kept by Material; getId returns this field, and the
     * constructor sets both to the same value.
     */
    @SerializedName("id")
    private final String id;

    @SerializedName("type")
    private final String type;

    @SerializedName("duration")
    private long duration;

    @SerializedName("path")
    private String path;

    @SerializedName("name")
    private final String name;

    @SerializedName("category_name")
    private String categoryName;

    /**
     * May be null; copyWithId keeps null as null and otherwise copies the array.
     */
    @SerializedName("wave_points")

    private float[] wavePoints;

    @SerializedName("music_id")
    private final String musicId;


    public MaterialAudio(String id, String type, long duration, String path, String name, String categoryName, float[] mWavePoints, String musicId) {
        super(id);
        this.id = id;
        this.type = type;
        this.duration = duration;
        this.path = path;
        this.name = name;
        this.categoryName = categoryName;
        this.wavePoints = mWavePoints;
        this.musicId = musicId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setWavePoints(float[] wavePoints) {
        this.wavePoints = wavePoints;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public float[] getWavePoints() {
        return wavePoints;
    }

    public String getMusicId() {
        return musicId;
    }

    public final MaterialAudio copy(String id, String type, long duration, String path, String name, String categoryName, float[] wavePoints, String musicId) {

        return new MaterialAudio(id, type, duration, path, name, categoryName, wavePoints, musicId);
    }

    @Override
    public Material copyWithId(String newId) {
        MaterialAudio item;

        float[] clone;
        if (wavePoints == null){
            item = copy(newId, type, duration, path, name, categoryName, null, musicId);
        }else {
            // The array is copied so that editing one material's waveform does not change the
            // other's.
            clone = Arrays.copyOf(wavePoints, wavePoints.length);
            item = copy(newId, type, duration, path, name, categoryName, clone, musicId);
        }

        // The new item already has an empty Bundle from TemplateData; Bundle.clone is shallow, so
        // the entries are copied but any mutable values inside them are shared.
        Bundle bundle = item.getExtensionBundle();

        if (getExtensionBundle() != null){

            Object bundlecopy = getExtensionBundle().clone();
            bundle.putAll((Bundle) bundlecopy);
        }else {
            // With no source Bundle this adds nothing, so the copy's Bundle stays empty.
            bundle.putAll(new Bundle());
        }

        return item;
    }
}
