package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * An effect list as the effect server returns it.
 */
@TypeKeepRef
public class EffectSdkResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
