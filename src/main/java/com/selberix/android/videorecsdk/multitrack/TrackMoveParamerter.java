/*
 * Shared constants for moving tracks: the colour shown when a moved track conflicts, and the
 * horizontal scroll slop in pixels, converted from 10dp when the class loads.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.graphics.Color;

import com.selberix.android.videorecsdk.common.SizeUtil;

public class TrackMoveParamerter {
    //移动轨道发生冲突时的颜色
    public final static int CONFLICT_COLOR=Color.parseColor("#666666");

    //横向滚动临界值
    public static int HORIZONTAL_SCROLL_SLOP = SizeUtil.INSTANCE.dp2px(10f);
}
