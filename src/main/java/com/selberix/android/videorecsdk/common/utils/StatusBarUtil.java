/*
 * Returns the status bar height by passing the call to DeviceUtils, which decides the value and
 * the fallback.
 */
package com.selberix.android.videorecsdk.common.utils;

import android.content.Context;

import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;

/**
 * 状态栏相关
 */
public class StatusBarUtil {

    /**
     * 系统状态栏高度，取不到时为0
     */
    public static int getStatusBarHeight(Context context) {
        return DeviceUtils.getStatusBarHeight(context);
    }
}
