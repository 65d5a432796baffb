/*
 * Routes SDK logging to Android's Log under one tag. The format-and-arguments methods check
 * canPrint, build text with formatMessage and pass a trailing Throwable argument as the stack
 * trace. Level filtering comes from LogManager once it has an instance, and from DEBUG before
 * that.
 */
package com.selberix.android.videorecsdk.common.stat.log;

import android.util.Log;

/**
 * 全局日志工具：格式化参数，按LogManager设置的级别打印
 */
public class L {

    private static final String TAG = "VideoRecSdk";

    /**
     * 是否调试模式，由LogManager.init设置
     */
    public static boolean DEBUG = false;

    public static boolean isDebugMode() {
        return DEBUG;
    }

    public static void v(String format, Object... args) {
        if (canPrint(LogManager.LOG_LEVEL_TRACE)) {
            Log.v(TAG, formatMessage(format, args), lastThrowable(args));
        }
    }

    public static void d(String format, Object... args) {
        if (canPrint(LogManager.LOG_LEVEL_DEBUG)) {
            Log.d(TAG, formatMessage(format, args), lastThrowable(args));
        }
    }

    public static void i(String format, Object... args) {
        if (canPrint(LogManager.LOG_LEVEL_INFO)) {
            Log.i(TAG, formatMessage(format, args), lastThrowable(args));
        }
    }

    public static void w(String format, Object... args) {
        if (canPrint(LogManager.LOG_LEVEL_WARN)) {
            Log.w(TAG, formatMessage(format, args), lastThrowable(args));
        }
    }

    public static void w(Throwable e) {
        if (canPrint(LogManager.LOG_LEVEL_WARN)) {
            Log.w(TAG, "Throwable:", e);
        }
    }

    public static void e(String format, Object... args) {
        if (canPrint(LogManager.LOG_LEVEL_ERROR)) {
            Log.e(TAG, formatMessage(format, args), lastThrowable(args));
        }
    }

    public static void e(Throwable e) {
        if (canPrint(LogManager.LOG_LEVEL_ERROR)) {
            Log.e(TAG, "Throwable:", e);
        }
    }

    /**
     * 未初始化LogManager时：调试模式全部打印，否则只打印警告和错误
     */
    private static boolean canPrint(int level) {
        if (LogManager.getInstance() != null) {
            return LogManager.canPrint(level);
        }
        // Before LogManager exists, DEBUG set to true prints every level; otherwise only WARN and
        // higher levels pass.
        return DEBUG || level >= LogManager.LOG_LEVEL_WARN;
    }

    private static Throwable lastThrowable(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            // Only the last argument counts, so d("x %s", e) both formats e into the text and
            // prints its stack trace.
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String formatMessage(String format, Object... args) {
        if (format == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            // Without arguments the format is returned untouched, so a literal '%' in it cannot
            // cause a format error.
            return format;
        }
        try {
            // String.format runs only when '%' appears. A mismatched pattern throws, and that is
            // swallowed so the fallback below still produces text.
            if (format.indexOf('%') >= 0) {
                return String.format(format, args);
            }
        } catch (Exception ignored) {
        }
        // The fallback appends each non-Throwable argument after a space, so ("saved", 3, e)
        // becomes "saved 3".
        StringBuilder sb = new StringBuilder(format);
        for (Object arg : args) {
            if (!(arg instanceof Throwable)) {
                sb.append(' ').append(arg);
            }
        }
        return sb.toString();
    }
}
