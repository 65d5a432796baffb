/*
 * Three int mode values passed as @SystemBarMode; LeUi, M and Oppo treat any value other than DARK
 * alike, while the MIUI reflection path skips NONE.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

public class Constants {
    /**
     * 浅色模式(状态栏图标或文字等显示为深色)
     */
    public static final int IMMERSION_DARK_MODE_LIGHT = 0;
    /**
     * 深色模式(状态栏图标或文字等显示为浅色)
     */
    public static final int IMMERSION_DARK_MODE_DARK = 1;
    /**
     * 无效的模式
     */
    public static final int IMMERSION_DARK_MODE_NONE = 2;
}
