/*
 * Static helper that checks overlay permission and adds a view as a floating window through the
 * application's WindowManager. sMode is shared by all callers and decides whether addView
 * overrides the window type; init resets it to 0.
 */
package com.selberix.android.videorecsdk.common.floating.libarary.uflo.windowmanager;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

/**
 * 宿主环境下的全局悬浮窗：需要悬浮窗权限，视图加到系统 WindowManager
 */
public class WindowManagerCompat {
    /**
     * 0: 系统悬浮窗（TYPE_APPLICATION_OVERLAY）
     */
    private static int sMode;

    public static void init() {
        sMode = 0;
    }

    public static void setMode(int mode) {
        sMode = mode;
    }

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // canDrawOverlays exists only from API 23, so earlier versions report true.
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void addView(View view, WindowManager.LayoutParams params) {
        // In mode 0 on API 26 and later the type is forced; in any other case the caller's
        // params.type is kept.
        if (sMode == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(view, params);
    }
}
