/*
 * Converts dp to pixels rounded to the nearest integer; for example, 10 dp at density 2.75 gives
 * 28 px.
 */
package com.selberix.android.videorecsdk.common.webview;

import android.content.Context;

/**
 * 分辨率换算
 */
public class ResolutionUtil {

    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
