package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * A page of collected templates as the server returns it.
 */
@TypeKeepRef
public class CollectTemplateResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }
}
