/*
 * Handles two login redirect actions, recheck success and mobile-auth success. RedirectBridge
 * routes them here under the "login" business id. Each action reads its query parameters and
 * copies the non-empty ones into a JSON object. That object goes to the web view's onExit, and
 * AWebView forwards it to its external callback.
 */
package com.selberix.android.videorecsdk.common.webview.redirectbridge;

import android.text.TextUtils;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.webview.ui.IWebView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录流程
 * <p>
 * 1.挑战成功 mikasa.ackerman/login/onRecheckSuccess?auth_code=code
 * </p>
 * <p>
 * 2.免密登录成功 mikasa.ackerman/login/onMobileAuthSuccess?mobile_auth_code=mmtoken&code=0&error_msg=msg&mobile=contact
 * </p>
 */
public class LoginPipe implements IPipe {
    public static final String BUSINESS_ID = "login";

    // 重新验证成功的时候执行
    public static final String ON_RECHECK_SUCCESS = "onRecheckSuccess";

    // 免手机登录成功
    public static final String ON_MOBILE_AUTH_SUCCESS = "onMobileAuthSuccess";

    public static final String AUTH_CODE = "auth_code";

    // 免密相关返回
    public static final String AUTH_MOBILE_CODE = "mobile_auth_code";
    public static final String AUTH_MOBILE_RESP_CODE = "code";
    public static final String AUTH_MOBILE_ERROR_MSG = "error_msg";
    public static final String AUTH_MOBILE_MOBILE = "mobile";

    private static final String KEY_AUTH_CODE = "authCode";

    public static final String TAG = RedirectBridge.TAG;

    @Override
    public boolean execute(String scheme, Map<String, String> params, IWebView webView) {

        // Action names match case-insensitively; an unknown action returns false and does nothing.
        if (ON_RECHECK_SUCCESS.equalsIgnoreCase(scheme)) {
            onRecheckSuss(params, webView);
            return true;
        } else if (ON_MOBILE_AUTH_SUCCESS.equalsIgnoreCase(scheme)) {
            onMobileAuthSuccess(params, webView);
            return true;
        } else {
            return false;
        }

    }

    private void onMobileAuthSuccess(Map<String, String> params, IWebView webView) {
        L.i(TAG, "手机验证成功的时候webview回调给出authMobileCode");

        String authMobileCode = params.get(AUTH_MOBILE_CODE);
        String code = params.get(AUTH_MOBILE_RESP_CODE);
        String errorMsg = params.get(AUTH_MOBILE_ERROR_MSG);
        String mobile = params.get(AUTH_MOBILE_MOBILE);

        // Only a response code of exactly "0" together with a non-empty mobile triggers the
        // phone-login notification. This check runs before, and apart from, the web view null
        // check below.
        if (TextUtils.equals("0", code) && !TextUtils.isEmpty(mobile)) {
            notifyOpenPhoneLoginView(mobile);
        }

        if (webView != null) {
            JSONObject res = new JSONObject();
            try {
                // Empty or absent values are left out rather than stored as empty strings, so a
                // redirect carrying only code=1 yields {"code":"1"}. The mobile value is never
                // copied into the result.
                if (!TextUtils.isEmpty(authMobileCode)) {
                    res.put(AUTH_MOBILE_CODE, authMobileCode);
                }
                if (!TextUtils.isEmpty(code)) {
                    res.put(AUTH_MOBILE_RESP_CODE, code);
                }
                if (!TextUtils.isEmpty(errorMsg)) {
                    res.put(AUTH_MOBILE_ERROR_MSG, errorMsg);
                }
            } catch (JSONException e) {
                L.e(e);
            }
            webView.onExit(res);
        }
    }

    private void notifyOpenPhoneLoginView(String mobile) {
    }


    /**
     * Reads auth_code from the URL but stores it under authCode, the same key BindPhonePipe uses.
     */
    private void onRecheckSuss(Map<String, String> params, IWebView webView) {
        L.i(TAG, "挑战成功的时候webview回调给出auth_code");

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
            webView.onExit(res);
        }
    }

}
