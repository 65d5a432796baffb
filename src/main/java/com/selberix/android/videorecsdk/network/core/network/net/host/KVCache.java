/*
 * In-memory key/value store on a ConcurrentHashMap with typed getters that fall back to a caller
 * default when a key is absent; storing null deletes the key.
 */
package com.selberix.android.videorecsdk.network.core.network.net.host;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class KVCache {

    private ConcurrentHashMap<String, Object> kvMap = new ConcurrentHashMap<String, Object>();

    public Object get(String key) {
        // A null key throws from the map here, since get has no catch.
        return kvMap.get(key);
    }

    public void put(String key, Object value) {
        try {
            // ConcurrentHashMap rejects null values, so null is turned into a removal; a null key
            // still throws, and that is caught and logged.
            if (value == null) {
                kvMap.remove(key);
            } else {
                kvMap.put(key, value);
            }
        } catch (Exception e) {
            Log.w("KVCache", e);
        }
    }

    public int getInteger(String key, int defaultVal) {
        Integer defVal = -1;
        // The cast throws ClassCastException if the key holds another type; only getLong catches
        // that.
        Integer val = (Integer) get(key);

        if (val == null)
            val = defaultVal;

        return val;
    }

    public void putInteger(String key, Integer value) {
        put(key, value);
    }

    public String getString(String key, String defaultVal) {
        String val = (String) get(key);

        if (val == null)
            val = defaultVal;

        return val;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public ArrayList<String> getStringArrayList(String key, ArrayList<String> defaultVal) {
        // The cast checks only that the value is an ArrayList, not its element type.
        ArrayList<String> val = (ArrayList<String>) get(key);

        if (val == null)
            val = defaultVal;

        return val;
    }

    public void putStringArrayList(String key, ArrayList<String> value) {
        put(key, value);
    }

    public Boolean getBoolean(String key, Boolean defaultVal) {
        Boolean defVal = false;
        Boolean val = (Boolean) get(key);

        if (val == null)
            val = defaultVal;

        return val;
    }

    public void putBoolean(String key, Boolean value) {
        put(key, value);
    }

    public Long getLong(String key, Long defaultVal) {
        Long val = defaultVal;

        try {
            // On a failed cast val keeps defaultVal, so a mistyped entry reads as the default.
            val = (Long) get(key);
        } catch (ClassCastException e) {
            Log.w("KVCache", e);
        }

        if (val == null)
            val = defaultVal;

        return val;
    }

    public void putLong(String key, Long value) {
        put(key, value);
    }

}
