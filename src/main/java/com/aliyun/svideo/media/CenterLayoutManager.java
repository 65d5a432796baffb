package com.aliyun.svideo.media;

import android.content.Context;

/**
 * The media lists' name for the common centring layout manager.
 */
public class CenterLayoutManager extends com.selberix.android.videorecsdk.common.uikit.widget.manager.CenterLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
