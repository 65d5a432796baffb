/*
 * Null-safe string checks: isEmpty accepts only null or zero length, while isNotBlank also rejects
 * strings made only of whitespace.
 */
package com.selberix.android.videorecsdk.network.core.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
