// Stand-in for the Umeng runtime log: writes to logcat.
package com.selberix.android.videorecsdk.common.umeng.commonsdk.debug;

import android.util.Log;

public class UMRTLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
