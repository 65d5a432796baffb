package com.selberix.android.videorecsdk.postprocess.effect.generaleffect;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A uniform's value at a time of the effect.
 */
@TypeKeepRef
public class Keyframe {

    @SerializedName("time")
    private float time;

    @SerializedName("value")
    private float value;
}
