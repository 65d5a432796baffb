/*
 * Operations the web container offers to pipes and callers, with exit notification inherited from
 * IExitListener. It also holds shared constants: the javascript: prefix, a gray text color and a
 * progress size.
 */
package com.selberix.android.videorecsdk.common.webview.ui;

import android.graphics.Color;

import com.selberix.android.videorecsdk.common.webview.IExitListener;

/**
 * 定义WebView需要实现的功能
 */
public interface IWebView extends IExitListener {
    void loadUrl(String url);

    void loadJS(Object... js);

    String JAVASCRIPT = "javascript:";

    int TEXT_COLOR = Color.GRAY;

    void goBack();

    boolean canGoBack();

    void destroy();

    float PROGRESS_SIZE = 70F;

    void setBackgroundColor(int color);

    void postUrl(String url, byte[] postData);
}
