/*
 * Sends category-tagged log lines to android.util.Log and drops any whose priority is below one
 * threshold that every constant shares.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo.tools;

import android.util.Log;

/**
 * 短视频模块分类日志，tag 前加分类名；低于 setLogLevel 所设级别（android.util.Log 级别）的日志不输出
 */
public enum EventLog {
    EVENT_LOG_CAPTURE, EVENT_LOG_ENCODE, EVENT_LOG_MUXER, EVENT_LOG_EDITOR, EVENT_LOG_TRIM, EVENT_LOG_UPLOAD;

    /**
     * Static, so setLogLevel changes the filter for every category at once; it defaults to DEBUG.
     */
    private static int sLogLevel = Log.DEBUG;

    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public void w(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public void e(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    private void print(int priority, String tag, String msg) {
        if (priority >= sLogLevel) {
            // The tag becomes, e.g., EVENT_LOG_EDITOR-MediaFile; String.valueOf turns a null msg
            // into the text null.
            Log.println(priority, name() + "-" + tag, String.valueOf(msg));
        }
    }
}
