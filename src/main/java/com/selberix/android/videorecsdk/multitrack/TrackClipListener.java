/*
 * Clip-handle sizes in pixels. The handle spans 100 ms at the pixels-per-ms rate read once at
 * class load; the minimum width is 15dp.
 */
package com.selberix.android.videorecsdk.multitrack;

import com.selberix.android.videorecsdk.common.SizeUtil;

public class TrackClipListener {

    private static final int CLIP_HANDLE_WIDTH = (int) (100f * TrackConfig.INSTANCE.getPxms());

    private static final int MIN_WIDTH = SizeUtil.INSTANCE.dp2px(15f);

    public static int getClipHandleWidth() {
        return CLIP_HANDLE_WIDTH;
    }

    public static int getMinWidth() {
        return MIN_WIDTH;
    }

}
