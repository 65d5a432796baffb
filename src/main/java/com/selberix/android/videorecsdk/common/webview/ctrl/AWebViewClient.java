/*
 * Relays page start, finish and error events from a WebView to a WebViewCallback. For URL loading,
 * an optional RedirectBridge gets the first chance to claim the URL before the callback is asked.
 */
package com.selberix.android.videorecsdk.common.webview.ctrl;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selberix.android.videorecsdk.common.webview.redirectbridge.RedirectBridge;
import com.selberix.android.videorecsdk.common.webview.ui.IWebView;

/**
 * 把WebView的页面事件转给WebViewCallback；跳转前先交给RedirectBridge拦截业务回调地址
 */
public class AWebViewClient extends WebViewClient {

    private final WebViewCallback mCallback;
    /**
     * Optional and may be set later; while it is null, every URL goes straight to the callback.
     */
    private RedirectBridge mRedirectBridge;

    public AWebViewClient(WebViewCallback callback) {
        mCallback = callback;
    }

    public void setRedirectBridge(RedirectBridge redirectBridge) {
        mRedirectBridge = redirectBridge;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The bridge only sees views that implement IWebView. When it returns true, the WebView
        // does not load the URL and the callback is skipped.
        if (mRedirectBridge != null && view instanceof IWebView
                && mRedirectBridge.intercept(url, (IWebView) view)) {
            return true;
        }
        // The callback's answer decides the load: false lets the WebView load the URL itself, and
        // true stops it.
        return mCallback.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mCallback.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mCallback.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mCallback.onReceivedError(view, errorCode, description, failingUrl);
    }
}
