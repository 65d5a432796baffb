/*
 * Frame layout that stacks a RealWebView, a loading view and an error view and drives their
 * visibility from page events. Events from the WebViewClient and WebChromeClient reach an inner
 * callback. That callback first updates the loading, error and timeout state, then forwards each
 * event to the optional external callback set through setCallback. Each page start schedules an
 * eight-second timeout that stops loading and shows the error view unless the page finishes first.
 * Tapping the error view reloads the last known URL. Exit data from redirect pipes goes from
 * RealWebView to onExit here and on to the external callback.
 */
package com.selberix.android.videorecsdk.common.webview.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.webview.CheckUtil;
import com.selberix.android.videorecsdk.common.webview.ctrl.AWebChromeClient;
import com.selberix.android.videorecsdk.common.webview.ctrl.AWebViewClient;
import com.selberix.android.videorecsdk.common.webview.ctrl.WebViewCallback;
import com.selberix.android.videorecsdk.common.webview.redirectbridge.RedirectBridge;

import org.json.JSONObject;

public class AWebView extends FrameLayout implements IWebView {

    /**
     * Receives the events of both clients and is always present, unlike mCallback, which may be
     * null and is checked before every forward.
     */
    private WebViewCallback mInnerCallback; // 内部分发给各个模块的事件

    private AWebViewClient mClient;

    private AWebChromeClient mChromeClient;

    private WebViewCallback mCallback; // 对外分发事件的回调

    private RedirectBridge mRedirectBridge;

    private RealWebView mRealWebView;

    private WebLoadingView mLoadingView;

    private WebErrorView mWebErrorView;

    /**
     * Set by the timeout and by load errors, and cleared by loadUrl and by each page start. goBack
     * reads it to decide whether to hide the error view.
     */
    private boolean mHasError = false;

    /**
     * The last URL passed to loadUrl or reported by onPageStarted; tapping the error view retries
     * this one.
     */
    private String mCurUrl;

    private Runnable mTimeoutAction; // 页面加载超时

    /**
     * Eight seconds in milliseconds, the delay postDelayed uses for mTimeoutAction.
     */
    private static final long TIMEOUT_INTERVAL = 8 * 1000;

    public AWebView(Context context) {
        super(context);
        init(context);
    }

    public AWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRealWebView = new RealWebView(context);

        // The autofill flag exists from API 26, so older versions skip this step.
        if (Build.VERSION.SDK_INT >= 26) {
            mRealWebView.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        }

        mLoadingView = new WebLoadingView(context);
        mWebErrorView = new WebErrorView(context);

        // Children are added in this order, so the error view draws above the loading view, which
        // draws above the page.
        addView(mRealWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mLoadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mWebErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mLoadingView.setVisibility(GONE);
        mWebErrorView.setVisibility(GONE);

        mWebErrorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mWebErrorView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                loadUrl(mCurUrl);
            }
        });

        // The inner callback must exist before either client is built, because both receive it in
        // their constructors.
        mInnerCallback = new InnerCallback();
        mClient = new AWebViewClient(mInnerCallback);
        mRedirectBridge = new RedirectBridge();
        mClient.setRedirectBridge(mRedirectBridge);

        mRealWebView.setWebViewClient(mClient);
        mChromeClient = new AWebChromeClient(mInnerCallback);
        mRealWebView.setWebChromeClient(mChromeClient);

        mTimeoutAction = new Runnable() {
            @Override
            public void run() {
                // Runs through postDelayed. An exception here is logged instead of propagating out
                // of the posted runnable.
                try {
                    L.w(" 响应超时");
                    mRealWebView.stopLoading();
                    showError();
                    // mHasError is set after the error view is shown, so a later goBack hides that
                    // view again.
                    mHasError = true;
                } catch (Exception e) {
                    L.e(e);
                }
            }
        };

        // Routes RealWebView's onExit to this view, which passes it on to the external callback.
        mRealWebView.setExitListener(this);
    }

    public void setCallback(WebViewCallback callback) {
        mCallback = callback;
    }

    @Override
    public void loadUrl(String url) {
        // Resets the view state after starting the load by hiding the error view and showing the
        // loading view. The timeout is not started here; onPageStarted starts it.
        mRealWebView.loadUrl(url);
        mCurUrl = url;

        mHasError = false;
        hideErrorView();
        showLoading();
    }

    private void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Every call re-applies zoom support, overview mode and the single-column layout. These
     * settings override the no-zoom and normal layout that RealWebView set. It returns null only
     * when the inner view is absent.
     */
    public WebSettings getWebSettings() {
        WebSettings webSettings = null;
        if (mRealWebView != null) {
            webSettings = mRealWebView.getSettings();
            //支持缩放
            webSettings.setSupportZoom(true);
            //调整到适合webView大小
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        return webSettings;
    }

    @Override
    public void loadJS(Object... jsList) {
        mRealWebView.loadJS(jsList);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mRealWebView.setBackgroundColor(color);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mRealWebView.postUrl(url, postData);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On a back press, the page history is stepped back first. The event goes to default
        // handling only when there is no history left.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // 如果WebView可以后退就后退
                if (mRealWebView.canGoBack()) {
                    mRealWebView.goBack();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void goBack() {
        // Hides the error overlay when the last load failed, so the earlier page shows after going
        // back. mHasError itself stays set until the next load or page start.
        if (hasError()) {
            hideErrorView();
        }
        mRealWebView.goBack();
    }

    private void hideErrorView() {
        mWebErrorView.setVisibility(View.GONE);
    }

    private boolean hasError() {
        return mHasError;
    }

    @Override
    public boolean canGoBack() {
        return mRealWebView.canGoBack();
    }

    @Override
    public void destroy() {
        mRealWebView.destroy();
    }

    @Override
    public void onExit(JSONObject data) {
        if (mCallback != null) {
            mCallback.onExit(data);
        }
    }

    /**
     * 拦截sms短信事件，接管默认的短信app.
     */
    private boolean handleScheme(String url) {
        // Ordinary web URLs return false so the WebView or the external callback deals with them.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }

        if (url.startsWith("sms:")) {
            try {
                String body = "";
                String addr = "";
                // The address is the text between "sms:" and the first '?'. The body comes from
                // the query only when that query begins with "body=". Otherwise it stays empty.
                int q = url.indexOf('?');
                if (q == -1) {
                    addr = url.substring(4);
                } else {
                    addr = url.substring(4, q);
                    Uri u = Uri.parse(url);
                    String query = u.getQuery();
                    if (query != null && query.startsWith("body=")) {
                        body = query.substring(5);
                    }
                }

                Uri smsToUri = Uri.parse("smsto:" + addr);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", body);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK lets the intent start from a non-activity context. Any failure, such as
                // no app handling smsto, shows a toast, and the URL still counts as handled.
                getContext().startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getContext(), "发送失败,请用手机编写短信发送.", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        return false;
    }


    /**
     * 页面加载一定时间没响应，就认为超时
     */
    private void startTimer() {
        // Each page start posts another copy of the runnable. removeCallbacks in onPageFinished
        // removes every pending copy at once.
        postDelayed(mTimeoutAction, TIMEOUT_INTERVAL);
    }

    private void hideLoading() {
        // Visibility changes must happen on the main thread; mustOk enforces that precondition.
        CheckUtil.mustOk(Looper.myLooper() == Looper.getMainLooper());
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 显示错误信息
     */
    private void showError() {
        CheckUtil.mustOk(Looper.myLooper() == Looper.getMainLooper());

        mWebErrorView.setVisibility(View.VISIBLE);
    }

    private class InnerCallback extends WebViewCallback {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i("开始加载 " + url);

            // Redirects and later navigations also replace the URL that the error view retries.
            mCurUrl = url;

            mHasError = false;
            showLoading();
            hideErrorView();
            startTimer();

            if (mCallback != null) {
                mCallback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (mCallback != null) {
                mCallback.onPageFinished(view, url);
            }

            // Only the loading view is hidden. A page that failed and still finishes keeps its
            // error view visible.
            hideLoading();

            // 取消超时处理
            removeCallbacks(mTimeoutAction);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mCallback != null) {
                mCallback.onProgressChanged(view, newProgress);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // The timeout is not cancelled here; only onPageFinished removes it.
            showError();
            mHasError = true;

            Log.e(RedirectBridge.TAG, "code=" + description + ",failingUrl=" + failingUrl);
            if (mCallback != null) {
                mCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            if (mCallback != null) {
                mCallback.onReceivedTitle(view, title);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Local sms handling takes priority. After it, the external callback decides, and
            // without one the WebView loads the URL itself.
            if (handleScheme(url)) {
                return true;
            }

            if (mCallback != null) {
                return mCallback.shouldOverrideUrlLoading(webView, url);
            }

            return false;
        }
    }
}
