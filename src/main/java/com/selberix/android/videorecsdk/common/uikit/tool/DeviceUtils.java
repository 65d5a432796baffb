/*
 * Reads display and system values for the current device. Density and dp width are computed once
 * and kept in static fields, so later calls return the first result whatever context they pass.
 * The status-bar height and system properties are read by reflection on platform internals and
 * fall back to 0 or null when that fails.
 */
package com.selberix.android.videorecsdk.common.uikit.tool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class DeviceUtils {

    /**
     * -1 marks density as not yet read.
     */
    private static float sDisplayDensity = -1;
    private static DisplayMetrics sMetrics;

    private static int sScreenDpWidth = 0;

    public static float getDisplayDensity(Context context) {
        if (sDisplayDensity < 0) {
            sDisplayDensity = context.getResources().getDisplayMetrics().density;
        }
        return sDisplayDensity;
    }

    public static int getStatusBarHeight(Context context) {
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The internal field holds a resource id, read as an int through its string form and
            // then resolved to pixels for this context.
            int statusBarHeightId = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(statusBarHeightId);
        } catch(Exception e) {
            L.e(e);
        }
        return sbar;
    }

    public static Display getDisplay(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }

    public static int getScreenWidth(Context context) {
        Display display = getDisplay(context);
        return display != null ? display.getWidth() : 0;
    }

    public static int getScreenHeight(Context context) {
        Display display = getDisplay(context);
        return display != null ? display.getHeight() : 0;
    }

    /**
     * A result of 0 means not computed, so a device reporting zero density is queried again on
     * every call. Example: 1080 pixels wide at density 3.0 gives 360 dp.
     */
    public static int getScreenDpWidth(Context context) {
        if (sScreenDpWidth == 0) {
            if (sMetrics == null || sMetrics.density == 0) {
                Display display = getDisplay(context);
                sMetrics = new DisplayMetrics();
                if (display != null) {
                    display.getMetrics(sMetrics);
                }
                if (sMetrics.density != 0) {
                    sScreenDpWidth = (int) (sMetrics.widthPixels / sMetrics.density);
                }
            } else {
                sScreenDpWidth = (int) (sMetrics.widthPixels / sMetrics.density);
            }
        }
        return sScreenDpWidth;
    }

    public static String getSystemProperty(String key){
        String value = null;

        try{
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; any
            // failure leaves the result null.
            Object obj = get.invoke(c, key);
            value = obj != null ? obj.toString() : null;
        }catch(Exception e){}

        return value;
    }
}
