/*
 * Converts dp and sp to pixels through the system Resources metrics, reads the screen width from
 * the window manager, and gives fixed sizes for the track overview. The conversions take no
 * Context and follow the system density.
 */
package com.selberix.android.videorecsdk.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 尺寸换算（单例，按系统屏幕密度换算）
 */
public final class SizeUtil {

    public static final SizeUtil INSTANCE = new SizeUtil();

    private SizeUtil() {
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 2 dp at
        // density 2.75 gives 5.5 + 0.5 = 6.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp sizes grow with the font size
        // setting.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 轨道总览中每条线段的粗细
     */
    public int getLineWidth() {
        return dp2px(2f);
    }

    /**
     * 轨道总览中行与行之间的间距
     */
    public int getLineVerticallyMargin() {
        return dp2px(2f);
    }

    /**
     * 卡点圆点的半径
     */
    public float getBeatRadius() {
        // Returns a whole-pixel radius widened to float: 2 dp at density 3 gives 6.0.
        return dp2px(2f);
    }
}
