package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;

/**
 * A per-device strategy chosen by SystemBarManager. initImmersionStatusBar may run again for the
 * same activity.
 */
public interface SystemBarCompact {
    /**
     * 客户端主动设置statusbar icon颜色
     *
     * @param activity
     * @param mode
     */
    void setSystemBarMode(Activity activity, @SystemBarMode int mode);

    /**
     * 客户端主动初始化
     *
     * @param activity
     */
    void initImmersionStatusBar(Activity activity);

    /**
     * 是否显示状态栏背景
     *
     * @param isVisible
     */
    void setSystemBarBackgroundVisible(boolean isVisible);
}
