/*
 * Base callback with empty defaults for page start, finish, progress, error, title and exit
 * events, so a subclass overrides only what it needs. AWebView's inner callback and its external
 * callback both extend it.
 */
package com.selberix.android.videorecsdk.common.webview.ctrl;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.selberix.android.videorecsdk.common.webview.IExitListener;

import org.json.JSONObject;

public abstract class WebViewCallback implements IExitListener {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onProgressChanged(WebView webView, int newProgress) {
    }

    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * 这里可以返回true，就阻断默认的页面处理。
     */
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView load the URL itself. AWebView's inner callback returns
        // the external callback's answer from here.
        return false;
    }

    @Override
    public void onExit(JSONObject jsonObject) {

    }
}
