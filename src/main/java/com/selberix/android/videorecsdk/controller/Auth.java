/*
 * Builds a fresh base ticket on each call from access keys, app key, token, device serial, SDK
 * code and gateway URL, which AsrToTextController then extends. JSON errors are ignored, and
 * whatever was already set is returned.
 */
package com.selberix.android.videorecsdk.controller;

import android.os.Build;

import org.json.JSONObject;

public class Auth {

    public static JSONObject getTicket()
    {
        JSONObject object = new JSONObject();
        try {
            object.put("ak_id", "YOUR_ACCESS_KEY_ID");
            object.put("ak_secret", "YOUR_ACCESS_KEY_SECRET");
            object.put("app_key", "YOUR_APP_KEY");
            object.put("token", "YOUR_TOKEN");
            object.put("device_id", Build.SERIAL);
            object.put("sdk_code", "nui_test");
            object.put("url", "ws://nls-gateway-inner.aliyuncs.com:80/ws/v1");
        } catch (Exception e) {
        }
        return object;
    }
}
