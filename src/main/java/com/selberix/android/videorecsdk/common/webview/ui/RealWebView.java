/*
 * WebView subclass configured entirely in its constructor. Settings are applied, three named
 * JavaScript interfaces are removed, scaling, scroll bars and long press are set, and focus is
 * requested on a later main-loop pass. It runs script through loadJS and passes exit data from
 * pipes to the listener that AWebView registers.
 */
package com.selberix.android.videorecsdk.common.webview.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.webview.CheckUtil;
import com.selberix.android.videorecsdk.common.webview.CollectionUtil;
import com.selberix.android.videorecsdk.common.webview.IExitListener;
import com.selberix.android.videorecsdk.network.core.network.net.NetStatusUtil;

import org.json.JSONObject;

class RealWebView extends WebView implements IWebView {

    /**
     * AWebView sets this right after construction. While it is null, onExit drops the data.
     */
    private IExitListener mExitListener;

    void setExitListener(IExitListener exitListener) {
        mExitListener = exitListener;
    }

    @SuppressLint("JavascriptInterface")
    public RealWebView(Context context) {
        super(context);

        initWebSettings();

        removeUnsafeJsInterf();

        setInitialScale(0); // 默认缩放比例设为100%

        setVerticalScrollBarEnabled(false); // 不显示垂直滚动条
        setHorizontalScrollBarEnabled(false); // 不显示水平滚动条

        setLongClickable(false); // 关闭长按操作

        setFocus();
    }

    /**
     * 次方法应该在由webview有其父窗口的时候再调用。否则很大可能会有异常抛出
     */
    private void setFocus() {
        // Posting delays the focus calls until the queued runnable runs, normally after the view
        // is attached, as the method comment requires. Any exception is logged.
        post(new Runnable() {
            @Override
            public void run() {
                // 确保webview可操作，避免webview点击失效
                try {
                    setFocusable(true);
                    requestFocus();
                    requestFocusFromTouch();
                } catch (Exception e) {
                    L.e(e);
                }
            }
        });

    }

    @SuppressLint(value = {"SetJavaScriptEnabled"})
    private void removeUnsafeJsInterf() {
        try {
            // 下面这三个是历史遗留的对JAVASCRIPT的处理。存在安全漏洞。需要移除掉.
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            L.e(e);
        }
    }

    @SuppressLint(value = {"SetJavaScriptEnabled"})
    private void initWebSettings() {
        WebSettings webSettings = getSettings();
        // 设置默认的编码为utf-8
        webSettings.setDefaultTextEncodingName("utf-8");

        // 打开js弹出框权限
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 手动对焦到webView
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false); // 不保存表单数据.防止泄漏隐私
        webSettings.setSavePassword(false); // 不保存密码

        // 无缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        webSettings.setJavaScriptEnabled(true);

        // 加载缓存否则网络
        if (NetStatusUtil.isNetworkConnected(this.getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 不管有木有网，优先加载缓存，不用刷新
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Mixed content mode exists from API 21. Throwable is caught so that an error from the
        // call is logged rather than thrown.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Throwable e) {
                L.e(e);
            }
        }

        // 在UA中添加sdk标识
        String originUA = getSettings().getUserAgentString();
        // Appends the marker to the user agent the WebView reported, so requests carry the default
        // string plus this suffix.
        getSettings().setUserAgentString(originUA + " accountsdk/1.0.0");

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            try {
                webSettings.setMediaPlaybackRequiresUserGesture(false);
            } catch (Throwable e) {
                L.e(e);
            }
        }

    }


    @Override
    public void onExit(JSONObject data) {
        if (mExitListener != null) {
            mExitListener.onExit(data);
        }
    }

    @Override
    public void loadJS(Object... js) {
        // Arguments are joined through their string forms with no separator, so loadJS("f(", 1,
        // ")") runs f(1).
        if (CollectionUtil.isEmpty(js)) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (Object j : js) {
            sb.append(j);
        }

        String jsAll = sb.toString();

        // mustOk rejects script that already carries the javascript: prefix or that starts like an
        // http or file URL, because this method only runs script.
        CheckUtil.mustOk(!jsAll.startsWith(JAVASCRIPT),
                "loadJS方法已经不需要带javascript:前缀了");
        CheckUtil.mustOk(!(jsAll.startsWith("http") || jsAll.startsWith("file:")),
                "这个方法是专门加载JS用的，不要用来加载url");

        // From API 21, evaluateJavascript runs the script and returns early. If it throws, or on
        // older versions, the script is loaded as a javascript: URL instead.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                super.evaluateJavascript(jsAll, null);
                return;
            } catch (Exception e) {
                L.w(e.toString());
            }
        }

        // 再用传统的处理方式
        try {
            super.loadUrl(JAVASCRIPT + jsAll);
        } catch (Exception e) {
            L.w(e.toString());
        }
    }
}
