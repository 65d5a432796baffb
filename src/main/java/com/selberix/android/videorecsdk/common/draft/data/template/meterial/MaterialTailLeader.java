/*
 * Holds a text item for a draft template as a Material with an id, a type and the text itself.
 * Only the text can change after construction, through setText. copyWithId rebuilds the object
 * with a new id and copies the extension bundle entries.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import android.os.Bundle;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public class MaterialTailLeader extends Material {
    @SerializedName("id")
    private final String id;
    @SerializedName("type")
    private final String type;
    @SerializedName("text")
    private String text;

    public MaterialTailLeader(String id, String type, String text) {
        // super(id) gets the same id that this class keeps and returns from getId.
        super(id);
        this.id = id;
        this.type = type;
        this.text = text;
    }

    @Override
    public String getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String string) {
        this.text = string;
    }

    @Override
    public String toString() {
        // The extension bundle entries are left out of this string.
        return "MaterialTailLeader(id=" + getId() + ", type=" + this.type + ", text=" + this.text + ")";
    }

    public final MaterialTailLeader copy(String id, String type, String text) {
        return new MaterialTailLeader(id, type, text);
    }

    @Override
    public Material copyWithId(String newId) {
        // The id is replaced; type, text and extension entries carry over. The
        // source bundle must be non-null.
        MaterialTailLeader newMaterial = copy(newId, this.type, this.text);
        Bundle extensionBundle = newMaterial.getExtensionBundle();
        extensionBundle.putAll((Bundle) getExtensionBundle().clone());
        return newMaterial;
    }
}
