/*
 * Holds a template's original video width and height as ints and its duration as a long, each read
 * from the JSON key of the same name.
 */
package com.selberix.android.videorecsdk.postprocess.downloader.template;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

/**
 * Size and length of a template's original video.
 */
@TypeKeepRef
public class OriginVideoInfo {

    @SerializedName("width")
    private int width;

    @SerializedName("height")
    private int height;

    @SerializedName("duration")
    private long duration;
}
