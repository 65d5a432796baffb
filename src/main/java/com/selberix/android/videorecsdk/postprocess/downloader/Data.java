/*
 * Holder for one JSON object of effect listings: effect and category lists, a panel, front and
 * rear effect ids, a version and URL prefixes. Each field is filled from the JSON key named in its
 * SerializedName, not from its Java name. Each setter and getter only stores or returns the
 * reference, with no copying or checks. A sibling class also named Data in the template package
 * has different fields, so imports must pick the right one.
 */
package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@TypeKeepRef
public class Data {

    @SerializedName("effects")
    private List<EffectsItem> effects;

    /**
     * Elements are typed only as Object, so their shape comes from whatever generic values the
     * JSON parser builds, not from a model class here, and callers must check each element's type
     * before casting.
     */
    @SerializedName("collection")
    private List<Object> collection;

    @SerializedName("category")
    private List<CategoryItem> category;

    @SerializedName("panel")
    private Panel panel;

    @SerializedName("rear_effect_id")
    private String rearEffectId;

    @SerializedName("version")
    private String version;

    @SerializedName("front_effect_id")
    private String frontEffectId;

    @SerializedName("url_prefix")
    private List<String> urlPrefix;

    public void setEffects(List<EffectsItem> effects) {
        this.effects = effects;
    }

    public List<EffectsItem> getEffects() {
        return effects;
    }

    public void setCollection(List<Object> collection) {
        this.collection = collection;
    }

    public List<Object> getCollection() {
        return collection;
    }

    public void setCategory(List<CategoryItem> category) {
        this.category = category;
    }

    public List<CategoryItem> getCategory() {
        return category;
    }

    public void setPanel(Panel panel) {
        this.panel = panel;
    }

    public Panel getPanel() {
        return panel;
    }

    public void setRearEffectId(String rearEffectId) {
        this.rearEffectId = rearEffectId;
    }

    public String getRearEffectId() {
        return rearEffectId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setFrontEffectId(String frontEffectId) {
        this.frontEffectId = frontEffectId;
    }

    public String getFrontEffectId() {
        return frontEffectId;
    }

    /**
     * The list is kept by reference, so later changes by the caller show through getUrlPrefix, and
     * changes made through the getter show up here.
     */
    public void setUrlPrefix(List<String> urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public List<String> getUrlPrefix() {
        return urlPrefix;
    }

}
