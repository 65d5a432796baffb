package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * The panel an effect list belongs to.
 */
@TypeKeepRef
public class Panel {

    @SerializedName("id")
    private String id;
}
