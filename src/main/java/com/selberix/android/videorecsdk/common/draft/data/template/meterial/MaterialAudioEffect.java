/*
 * An audio effect material with an id, a type and a mutable name. copyWithId makes a copy under a
 * new id and merges a shallow copy of this instance's extension Bundle into the copy's own Bundle.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * 变声美化等参数
 */

public class MaterialAudioEffect extends Material {

    /**
     * The type string for this material kind; the constructor does not enforce it.
     */
    public static final String TYPE_AUDIO_EFFECT = "audio_effect";

    @SerializedName("id")
    private final String id;

    @SerializedName("type")
    private final String type;

    @SerializedName("name")
    private String name;

    public MaterialAudioEffect(String id, String type, String name) {
        super(id);
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getType() {
        return this.type;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "MaterialAudioEffect(id=" + this.getId() + ", type=" + this.type + ", name=" + this.name + ")";
    }

    public final MaterialAudioEffect copy(String id, String type, String name) {
        return new MaterialAudioEffect(id, type, name);
    }

    @Override
    public MaterialAudioEffect copyWithId(String newId) {
        MaterialAudioEffect baseinfo = copy(newId, this.type, this.name);
        Bundle bundle = baseinfo.getExtensionBundle();
        // This reads the extension Bundle with no null check, so it requires a non-null Bundle,
        // and setExtensionBundle(null) would make the call throw.
        Object bundlecopy = this.getExtensionBundle().clone();
        bundle.putAll((Bundle)bundlecopy);

        return baseinfo;
    }
}
