/*
 * Holds one category of an effect list as read from the server's JSON, each field under the key
 * named in its annotation; getters hand values back as held, so a key missing from the JSON leaves
 * its field null, and the effects list holds ids rather than effect objects.
 */
package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;
import java.util.List;

/**
 * A category of an effect list: its icons and the ids of its effects.
 */
@TypeKeepRef
public class CategoryItem {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("key")
    private String key;

    @SerializedName("effects")
    private List<String> effects;

    @SerializedName("icon")
    private IconUrl icon;

    @SerializedName("icon_selected")
    private IconUrl iconSelected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public List<String> getEffects() {
        return effects;
    }

    public IconUrl getIcon() {
        return icon;
    }

    public IconUrl getIconSelected() {
        return iconSelected;
    }
}
