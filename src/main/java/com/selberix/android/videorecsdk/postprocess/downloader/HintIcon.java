package com.selberix.android.videorecsdk.postprocess.downloader;

import com.alibaba.mbg.maga.android.core.TypeKeepRef;
import com.selberix.android.videorecsdk.gson.annotations.SerializedName;
import java.util.List;

/**
 * The icon of an effect's hint: its uri and the urls it can be fetched from.
 */
@TypeKeepRef
public class HintIcon {

    @SerializedName("uri")
    private String uri;

    @SerializedName("url_list")
    private List<String> urlList;

    public String getUri() {
        return uri;
    }

    public List<String> getUrlList() {
        return urlList;
    }
}
