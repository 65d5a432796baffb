/*
 * Answers device checks from Build.MANUFACTURER and from MIUI system properties, which are read
 * once and cached in static fields.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.os.Build;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.uikit.tool.DeviceUtils;

public class SystemTools {
    private static final String TAG = "SystemTools";
    /**
     * Null means the properties have not been read yet; isMiuiV9 and isMiuiV6OrUp trigger the read
     * so that their flags are filled first.
     */
    private static Boolean isMiui = null;
    //是否MIUI为v9（全面屏状态栏还是用使用M的换色字体方案）
    private static boolean isMiuiV9 = false;
    private static boolean isMiuiV6OrUp = false;

    public static boolean isMiui() {
        if (isMiui == null) {
            String name = DeviceUtils.getSystemProperty("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(name)) {
                //6.0开始支持状态栏字体颜色
                String code = DeviceUtils.getSystemProperty("ro.miui.ui.version.code");
                if (!TextUtils.isEmpty(code)) {
                    int versionCode = Integer.parseInt(code);
                    // Only the numeric version code decides V6-or-up: code 4 or higher sets it,
                    // e.g. code 3 leaves it false.
                    if (versionCode >= 4) {
                        isMiuiV6OrUp = true;
                    }
                }
                // Exact match only, so a name such as V10 leaves isMiuiV9 false.
                if ("V9".equals(name)) {
                    isMiuiV9 = true;
                }
                isMiui = true;
            } else {
                isMiui = false;
            }
        }
        return isMiui;
    }

    public static boolean isMiuiV9() {
        if (isMiui == null) isMiui();
        return isMiuiV9;
    }

    public static boolean isMiuiV6OrUp() {
        if (isMiui == null) isMiui();
        return isMiuiV6OrUp;
    }

    public static boolean isMeizuDevice() {
        return "Meizu".equals(Build.MANUFACTURER);
    }

    public static boolean isOppoDevice() {
        // Only this check ignores case, e.g. OPPO matches here while MEIZU would not match
        // isMeizuDevice.
        return "Oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmartisanDevice() {
        return "smartisan".equals(Build.MANUFACTURER);
    }

    public static boolean isLetvDevice(){
        return "Letv".equals(Build.MANUFACTURER);
    }

    public static boolean isLeMobileDevice(){
        return "LeMobile".equals(Build.MANUFACTURER);
    }

    public static boolean isDoovDevice(){
        return "DOOV".equals(Build.MANUFACTURER);
    }
}
