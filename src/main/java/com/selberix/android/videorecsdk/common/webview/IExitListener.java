/*
 * Callback contract with one method that receives a JSONObject payload.
 */
package com.selberix.android.videorecsdk.common.webview;

import org.json.JSONObject;

public interface IExitListener {
    void onExit(JSONObject data);
}
