/*
 * Holds a segment's position as two floats, x and y, read from the JSON keys of the same names.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A segment's position.
 */
@TypeKeepRef
public class Transform {

    @SerializedName("x")
    private float x;

    @SerializedName("y")
    private float y;
}
