package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A tail leader material of a draft.
 */
@TypeKeepRef
public class TailLeadersItem {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;
}
