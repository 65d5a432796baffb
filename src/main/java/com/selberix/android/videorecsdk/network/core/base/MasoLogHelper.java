package com.selberix.android.videorecsdk.network.core.base;

import com.selberix.android.videorecsdk.network.core.log.MagaSdkLog;

/**
 * Debug trace of the gateway client; silent unless MagaManager.DEBUG is set.
 */
public class MasoLogHelper {

    public static void d(String tag, String msg) {
        MagaSdkLog.d(tag, msg);
    }
}
