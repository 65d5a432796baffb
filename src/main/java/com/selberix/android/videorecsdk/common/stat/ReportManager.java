/*
 * Singleton that turns an action name and optional string data into an AcLog entry and commits it
 * immediately.
 */
package com.selberix.android.videorecsdk.common.stat;

import com.selberix.android.videorecsdk.common.stat.aclog.AcLog;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {

    public static ReportManager INSTANCE = new ReportManager();

    /**
     * 上报埋点
     */
    public void onEvent(String action, Map<String, String> data) {
        AcLog.newAcLogBuilder(action).add(data).commit();
    }

    /**
     * 上报埋点
     */
    public void onEvent(String action) {
        AcLog.newAcLogBuilder(action).commit();
    }

    public final void onEvent(String action, String key, String value) {
        Map<String, String> map = new HashMap<>();
        // A single key/value pair is wrapped in a new map and sent through the map overload.
        map.put(key, value);
        onEvent(action, map);
    }
}
