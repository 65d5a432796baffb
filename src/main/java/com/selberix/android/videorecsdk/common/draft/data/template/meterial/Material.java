/*
 * Base for template materials: it keeps a transient id and a serialized platform that defaults to
 * "all". It builds copy and clone on the subclass hook copyWithId. Both then write the effective
 * platform into the result, so a platform supplied by extentionGetPlatform becomes the copy's
 * stored value.
 */
package com.selberix.android.videorecsdk.common.draft.data.template.meterial;

import com.selberix.android.videorecsdk.common.draft.data.template.TemplateData;
import com.selberix.android.videorecsdk.common.draft.data.template.track.Segment;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

public abstract class Material extends TemplateData {

    private final transient String id;

    @SerializedName("platform")
    private String platform;

    public Material(String id) {
        this.id = id;
        // Every material starts with platform "all" until setPlatform changes it.
        String value = (String) "all";
        this.platform = value;
    }

    public String getId() {
        return id;
    }

    public final Material copy() {

        // copyWithId builds the subclass copy, whose constructor resets the platform to "all", so
        // the platform is set again afterwards.
        Material material = copyWithId(getId());
        String value = getPlatform();
        if (value != null) {

        } else {
            value = "all";
        }
        material.setPlatform(value);
        return material;
    }

    public final Material clone(String id) {

        Material material = copyWithId(id);
        String value = getPlatform();
        if (value != null) {

        } else {
            value = "all";
        }
        material.setPlatform(value);
        return material;
    }

    public String extentionGetPlatform() {
        return null;
    }

    public String getPlatform() {
        // A non-null value from the extentionGetPlatform hook overrides the stored field; the base
        // hook returns null, so by default the field is used.
        String value = extentionGetPlatform();
        if (value != null) {

        } else {
            value = this.platform;
        }
        return value;
    }

    public final String getSegmentType() {
        return Segment.getSegmentType(this);
    }

    public final boolean isValid() {
        return false;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public abstract Material copyWithId(String id);
}
