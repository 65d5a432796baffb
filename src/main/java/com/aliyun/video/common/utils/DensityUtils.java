/*
 * Converts dp to pixels by the context's display density, rounding to the nearest pixel for
 * positive input.
 */
package com.aliyun.video.common.utils;

import android.content.Context;

/**
 * dp to px.
 */
public class DensityUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
