/*
 * Tells which maker built the device by comparing Build.MANUFACTURER against one fixed string per
 * check. Most checks are exact and case-sensitive, while isVivo and isOppo ignore case. Putting
 * the constant first means a null manufacturer gives false rather than an exception.
 */
package com.selberix.android.videorecsdk.common.floating.libarary.uflo;

import android.os.Build;

/**
 * 获取手机生产商
 */

public class ManufacturerUtil {
    public static boolean isHuawei() {
        // Exact, case-sensitive match, so a manufacturer value differing only in letter case
        // returns false.
        return "HUAWEI".equals(Build.MANUFACTURER);
    }

    public static boolean isSamsung() {
        return "samsung".equals(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        // equalsIgnoreCase accepts the string in any mix of upper and lower case.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isLenovo() {
        return "LENOVO".equals(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean isMeizu() {
        return "Meizu".equals(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        // Like isVivo, this check ignores letter case.
        return "Oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isSmartisan() {
        return "smartisan".equals(Build.MANUFACTURER);
    }

    public static boolean isGionee() {
        return "GIONEE".equals(Build.MANUFACTURER);
    }

    public static boolean isOnePlus() {
        return "OnePlus".equals(Build.MANUFACTURER);
    }
    public static boolean isMoto() {
        return "motorola".equals(Build.MANUFACTURER);
    }

    public static boolean isCoolpad() {
        return "YuLong".equals(Build.MANUFACTURER);
    }

    public static boolean isLetv() {
        return "Letv".equals(Build.MANUFACTURER);
    }

    public static boolean isDoov() {
        return "DOOV".equals(Build.MANUFACTURER);
    }

    public static boolean isCMDC() {
        return "CMDC".equals(Build.MANUFACTURER);
    }

}
