/*
 * Checks a condition. In debug builds a failed check throws IllegalStateException with the
 * message; otherwise it is only logged as an error and the caller continues.
 */
package com.selberix.android.videorecsdk.common.webview;

import com.selberix.android.videorecsdk.common.stat.log.L;

/**
 * 断言：调试模式下条件不成立直接抛出异常，正式环境只记录错误
 */
public class CheckUtil {

    public static void mustOk(boolean condition) {
        mustOk(condition, "check failed");
    }

    public static void mustOk(boolean condition, String message) {
        if (!condition) {
            if (L.DEBUG) {
                throw new IllegalStateException(message);
            }
            L.e(message);
        }
    }
}
