/*
 * Passes page load progress and title changes from the WebView to a WebViewCallback after the
 * default WebChromeClient handling.
 */
package com.selberix.android.videorecsdk.common.webview.ctrl;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 把加载进度和标题转给WebViewCallback
 */
public class AWebChromeClient extends WebChromeClient {

    private final WebViewCallback mCallback;

    public AWebChromeClient(WebViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // The callback is called without a null check, so it must be given.
        mCallback.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mCallback.onReceivedTitle(view, title);
    }
}
