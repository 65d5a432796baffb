/*
 * Holds a draft's audio fade material as two strings, id and type, read from the JSON keys of the
 * same names.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A draft's audio fade-in and fade-out material.
 */
@TypeKeepRef
public class AudioFades {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;
}
