// Stand-in for the Aliyun short-video SDK: the SDK's log helper, handing on to android.util.Log.
package com.aliyun.common.utils;

import android.util.Log;

public class L {
    public static boolean DEBUG = true;
    private static final String TAG = "AliyunSDK";

    public static void d(String msg) { if (DEBUG) Log.d(TAG, String.valueOf(msg)); }
    public static void d(String tag, Object msg) { if (DEBUG) Log.d(TAG, tag + msg); }
    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }
    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void e(Throwable t) { Log.e(TAG, String.valueOf(t), t); }
}
