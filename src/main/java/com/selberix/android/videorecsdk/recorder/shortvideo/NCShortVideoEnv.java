/*
 * Passes a log level straight to EventLog's static setter.
 */
package com.selberix.android.videorecsdk.recorder.shortvideo;

import com.selberix.android.videorecsdk.recorder.shortvideo.tools.EventLog;

public class NCShortVideoEnv {
    public static void setLogLevel(int level) {
        EventLog.setLogLevel(level);
    }
}
