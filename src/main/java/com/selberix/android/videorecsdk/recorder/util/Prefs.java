/*
 * Stores and reads int values in a private SharedPreferences file with a fixed name, adding to the
 * inherited preference helpers.
 */
package com.selberix.android.videorecsdk.recorder.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 录屏模块的偏好存储，与 com.aliyun.util.Prefs 共用同一份文件，另加 int 值
 */
public class Prefs extends com.aliyun.util.Prefs {
    private static final String SHARED_PREFERES_NAME = "com.selberix.android.videorecsdk";

    public static void put(Context context, String key, int val) {
        // commit writes synchronously on the calling thread; its success result is discarded.
        getPref(context).edit().putInt(key, val).commit();
    }

    public static int get(Context context, String key, int defVal) {
        return getPref(context).getInt(key, defVal);
    }

    private static SharedPreferences getPref(Context context) {
        // Resolved through the application context on each call; the platform returns the same
        // instance for the same name.
        return context.getApplicationContext().getSharedPreferences(SHARED_PREFERES_NAME, Context.MODE_PRIVATE);
    }
}
