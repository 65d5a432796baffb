// Stand-in for the short-video engine (renderer and codecs): its usage report, kept in memory.
package com.selberix.android.videorecsdk.recorder.shortvideo.core;

import android.content.Context;

public class LogManager {
    public static LogManager init(Context context) {
        return new LogManager();
    }

    public void eventCode(String code) {
    }

    public void submit() {
    }

    public void error(int errorCode) {
    }
}
