/*
 * A static, switchable log for the image loader: messages are formatted and sent to the Android
 * log only while the flag is on.
 */
package com.selberix.android.videorecsdk.imageloader.ngimageloader.utils;

import android.util.Log;

/**
 * The image loader's log, off until switched on.
 */
public final class L {
    private static volatile boolean sLog;

    private L() {
    }

    public static boolean isLog() {
        return sLog;
    }

    public static void setLog(boolean log) {
        sLog = log;
    }

    public static void i(String format, Object... args) {
        // The flag is checked before String.format, so a disabled log does no formatting work.
        if (sLog) {
            Log.i("NGImageLoader", String.format(format, args));
        }
    }
}
