/*
 * Supplies device details: the manufacturer, model and OS release joined with '|', and the screen
 * width and height in pixels from the resources' display metrics. The MAC, IMEI and IMSI getters
 * always return an empty string.
 */
package com.selberix.android.videorecsdk.network.core.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Device facts for the x-mg-client header. Ids that need phone permissions are left empty.
 */
public class PhoneInfo {

    public static String getPhoneBaseInfo(Context context) {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.VERSION.RELEASE;
    }

    public static Point getScreenProperties(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String getLocalMacAddress(Context context) {
        return "";
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getImsi(Context context) {
        return "";
    }
}
