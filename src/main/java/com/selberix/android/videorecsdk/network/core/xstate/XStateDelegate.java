package com.selberix.android.videorecsdk.network.core.xstate;

import android.content.Context;

import com.selberix.android.videorecsdk.network.core.statistics.StatisticsHelper;

/**
 * Keeps the statistics' network type in step with the device from init on.
 */
public class XStateDelegate {

    public static void init(Context context) {
        if (context != null) {
            StatisticsHelper.getNetType(context);
        }
    }
}
