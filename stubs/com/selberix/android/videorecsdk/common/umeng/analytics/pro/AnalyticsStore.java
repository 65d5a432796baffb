// Stand-in for the Umeng analytics local store: nothing is kept or sent.
package com.selberix.android.videorecsdk.common.umeng.analytics.pro;

import android.content.Context;

import org.json.JSONObject;

/**
 * getInstance ignores its context and returns one shared instance, and every method body is empty.
 */
public class AnalyticsStore {

    public enum DataType {
        AUTO_PAGE
    }

    private static final AnalyticsStore INSTANCE = new AnalyticsStore();

    public static AnalyticsStore getInstance(Context context) {
        return INSTANCE;
    }

    public void save(String sessionId, JSONObject object, DataType type) {
    }

    public void clearEventTables() {
    }

    public void clearSessionTables() {
    }

    public void clearData(boolean events, boolean sessions) {
    }

    public void resetCache() {
    }
}
