package com.selberix.android.videorecsdk.postprocess.newdraft;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;
import java.util.List;

/**
 * A track of a draft: its type and the segments on it.
 */
@TypeKeepRef
public class TracksItem {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    @SerializedName("segments")
    private List<SegmentsItem> segments;
}
