/*
 * Installs itself as the process-wide default uncaught-exception handler when constructed, keeping
 * the handler that was there before. On an uncaught exception it first passes the throwable to the
 * CrashReporter, then hands it to the saved handler. setCrashReporter must be called before any
 * crash arrives, since reportException calls the reporter without a null check.
 */
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

import com.selberix.android.videorecsdk.common.umeng.analytics.AnalyticsConfig;

/**
 * 异常捕捉类。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private CrashReporter crashReporter;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public CrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setCrashReporter(CrashReporter crashReporter) {
        this.crashReporter = crashReporter;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        reportException(e);
        if (defaultHandler != null) {
            if (defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
                defaultHandler.uncaughtException(thread, e);
            }
        }
    }

    private void reportException(final Throwable e) {
        if (AnalyticsConfig.CATCH_EXCEPTION) {
            crashReporter.reportCrash(e);
        } else {
            // With exception collection switched off, the reporter is still called, but with null
            // instead of the throwable.
            crashReporter.reportCrash(null);
        }
    }
}
