/*
 * Converts dp to pixels by the context's display density, rounding to the nearest pixel for
 * positive values.
 */
package com.aliyun.vodgame.common.utils;

import android.content.Context;

/**
 * Screen density helpers.
 */
public class DeviceUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
