/*
 * Keeps a static, concurrent string-to-string map and the application context. Values are read and
 * written by key, and the network type name is looked up through the stored context.
 */
package com.selberix.android.videorecsdk.network.core.xstate;

import android.content.Context;

import com.selberix.android.videorecsdk.network.core.network.net.NetworkStateManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide key/value state of the gateway client (e.g. "outIp").
 */
public class XState {

    private static final ConcurrentHashMap<String, String> sValues = new ConcurrentHashMap<>();
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept; passing null clears it, after which
        // getNetworkQuality reports UNKNOWN.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static String getValue(String key) {
        return sValues.get(key);
    }

    public static void setValue(String key, String value) {
        // A null key or value is dropped silently, since the backing ConcurrentHashMap refuses
        // nulls; nothing here removes a value once it is set.
        if (key != null && value != null) {
            sValues.put(key, value);
        }
    }

    /**
     * Name of the current network type, e.g. "WIFI"; "UNKNOWN" before init.
     */
    public static String getNetworkQuality() {
        if (sContext == null) {
            return "UNKNOWN";
        }
        return NetworkStateManager.getNetworkState(sContext).getName();
    }
}
