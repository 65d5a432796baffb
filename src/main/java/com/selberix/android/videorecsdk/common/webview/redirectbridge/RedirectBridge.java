package com.selberix.android.videorecsdk.common.webview.redirectbridge;

import android.net.Uri;
import android.util.Log;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.webview.ui.IWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 网页处理重定向流程.
 *
 */
public class RedirectBridge {
    public static final String SPEACIAL_DOMAIN = "http://mikasa.ackerman";

    public static final String TAG = "RedirectBridge-";

    private static final Map<String, Class> BUSINESS_MAP;

    static {
        BUSINESS_MAP = new HashMap<>();
        BUSINESS_MAP.put(LoginPipe.BUSINESS_ID, LoginPipe.class);
        BUSINESS_MAP.put(BindPhonePipe.BUSINESS_ID, BindPhonePipe.class);
    }

    /**
     * 注册通道
     */
    public static void registerPipe(String businesssId, Class<? extends IPipe> pipeClz) {
        if (pipeClz != null) {
            BUSINESS_MAP.put(businesssId, pipeClz);
        }
    }

    /**
     * @return true代表拦截了,其他地方不能再处理了.
     */
    public boolean intercept(String url, IWebView webView) {

        L.i(TAG, "intercept，" + url);

        if (url != null && url.startsWith(SPEACIAL_DOMAIN)) {
            try {
                Uri u = Uri.parse(url);
                String pathSegment = u.getPath();

                // 数据. /login/onRecheckSuccess?auth_code=code
                String businessId = pathSegment.substring(1, pathSegment.lastIndexOf('/'));
                String action = u.getLastPathSegment();

                Log.e(TAG, "解析跳转url出现异常，action " + action);

                Map<String, String> params = new HashMap<>();
                Set<String> paramNames = u.getQueryParameterNames();
                for (String name : paramNames) {
                    params.put(name, u.getQueryParameter(name));
                }

                L.i(TAG, "业务处理完成，直接退出页面容器" + params.toString());

                return doAction(businessId, action, params, webView);
            } catch (Exception e) {
                L.e(e);
                L.e(TAG, "解析跳转url出现异常，应该是跳转url的协议不对");
            }
        }

        return false;
    }


    private boolean doAction(String businessId, String action, Map<String, String> params, IWebView webView) throws Exception {
        Class pipe = BUSINESS_MAP.get(businessId);
        if (pipe == null) {
            Log.e(TAG, "不支持的business");
            return false;
        }

        Log.e(TAG, "开始执行Redirect指令");

        // newInstance needs an accessible no-argument constructor, and any failure reaches
        // intercept's catch. The return value of execute is ignored, so any registered business id
        // counts as intercepted.
        IPipe iPipe = (IPipe) pipe.newInstance();
        iPipe.execute(action, params, webView);
        return true;
    }
}
