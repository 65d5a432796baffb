/*
 * Builds and handles the redirect URL that ends the phone-binding flow. getBindPhoneUrl produces a
 * URL under RedirectBridge's special domain with the path BindPhone/onSuccess. When the page
 * navigates there, RedirectBridge picks this class by BUSINESS_ID, creates an instance and calls
 * execute with the action and query parameters. execute then hands the auth code to the web view's
 * onExit.
 */
package com.selberix.android.videorecsdk.common.webview.redirectbridge;

import android.net.Uri;
import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.webview.ui.IWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机流程
 * <p/>
 * <p>
 * mikasa.ackerman/BindPhone/onSuccess?authCode=ucid
 */
public class BindPhonePipe implements IPipe {
    public static final String BUSINESS_ID = "BindPhone";

    // 绑定成功
    public static final String ON_SUCCESS = "onSuccess";

    public static final String AUTH_CODE = "authCode";

    public static final String TAG = RedirectBridge.TAG;

    public static String getBindPhoneUrl(String ucid) {
        Uri u = Uri.parse(RedirectBridge.SPEACIAL_DOMAIN);
        Uri.Builder builder = new Uri.Builder();
        return builder.scheme(u.getScheme())
                .encodedAuthority(u.getAuthority())
                .appendPath(BUSINESS_ID)
                .appendPath(ON_SUCCESS)
                .appendQueryParameter(AUTH_CODE, ucid)
                .toString();
    }

    /**
     * Returns true only when result parses as a JSON object holding an authCode key. Malformed
     * JSON or a missing key makes the constructor or getString throw, which is logged and leaves
     * false.
     */
    public static boolean parseResult(String result) {
        boolean ok = false;
        try {
            JSONObject obj = new JSONObject(result);
            String ucid = obj.getString(AUTH_CODE);

            ok = ucid != null;
        } catch (JSONException e) {
            L.e(e);
        }

        return ok;
    }

    public BindPhonePipe() {

    }

    private static final String KEY_AUTH_CODE = "authCode";

    @Override
    public boolean execute(String scheme, Map<String, String> params, IWebView webView) {

        // Matches the action case-insensitively, so "onsuccess" also counts. Any other action
        // returns false and does nothing.
        if (ON_SUCCESS.equalsIgnoreCase(scheme)) {
            onBindSuss(params, webView);

            return true;
        } else {
            return false;
        }
    }

    private void onBindSuss(Map<String, String> params, IWebView webView) {
        String authCode = params.get(AUTH_CODE);

        if (webView != null) {
            JSONObject res = new JSONObject();
            try {
                if (!TextUtils.isEmpty(authCode)) {
                    res.put(KEY_AUTH_CODE, authCode);
                }
            } catch (JSONException e) {
                L.e(e);
            }
            // onExit runs even when the code is absent or empty; the listener then receives an
            // empty JSON object.
            webView.onExit(res);
        }
    }

}
