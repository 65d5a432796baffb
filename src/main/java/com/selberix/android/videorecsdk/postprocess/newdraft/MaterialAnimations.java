/*
 * Holds a draft animation material's id and type strings, each read from the JSON key of the same
 * name.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * An animation material of a draft.
 */
@TypeKeepRef
public class MaterialAnimations {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;
}
