/*
 * Holds whether a segment is mirrored horizontally and vertically, as two booleans read from the
 * JSON keys of the same names.
 */
package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A segment's mirroring.
 */
@TypeKeepRef
public class Flip {

    @SerializedName("horizontal")
    private boolean horizontal;

    @SerializedName("vertical")
    private boolean vertical;
}
