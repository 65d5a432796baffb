/*
 * One redirect business. execute receives the action name, the query parameters and the web view,
 * and reports whether it handled the action.
 */
package com.selberix.android.videorecsdk.common.webview.redirectbridge;

import com.selberix.android.videorecsdk.common.webview.ui.IWebView;

import java.util.Map;

public interface IPipe {
    /**
     * @return 是否是已经处理完状态,不再处理了.
     */
    public boolean execute(String scheme, Map<String, String> params, IWebView webView);
}
