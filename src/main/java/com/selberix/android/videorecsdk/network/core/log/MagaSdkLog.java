/*
 * Every method except e checks its level through isLogEnable before forwarding to the single
 * adapter.
 */
package com.selberix.android.videorecsdk.network.core.log;

import com.selberix.android.videorecsdk.network.core.base.MagaManager;

/**
 * Log front of the gateway client; prints through the LogAdapter. While MagaManager.DEBUG is off
 * only errors are printed.
 */
public class MagaSdkLog {

    public enum LogEnable {
        DebugEnable, InfoEnable, WarnEnable, ErrorEnable
    }

    /**
     * Fixed when the class loads; every level prints through this one instance.
     */
    private static LogAdapter sLogAdapter = new TLogAdapterImpl();

    public static boolean isLogEnable(LogEnable level) {
        // With DEBUG off only ErrorEnable passes, so d returns without printing; with DEBUG on
        // every level passes.
        return MagaManager.INSTANCE.DEBUG || level == LogEnable.ErrorEnable;
    }

    public static void d(String tag, String msg) {
        if (isLogEnable(LogEnable.DebugEnable)) sLogAdapter.printLog(LogAdapter.D, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        if (isLogEnable(LogEnable.InfoEnable)) sLogAdapter.printLog(LogAdapter.I, tag, msg, null);
    }

    /**
     * Prints without calling isLogEnable, which would let ErrorEnable through anyway.
     */
    public static void e(String tag, String msg) {
        sLogAdapter.printLog(LogAdapter.E, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable e) {
        sLogAdapter.printLog(LogAdapter.E, tag, msg, e);
    }
}
