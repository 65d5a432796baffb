/*
 * Reports whether the device runs Android 6.0 (API 23) or later.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.os.Build;

/**
 * 系统版本判断
 */
public class StrictTools {

    public static boolean hasM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
