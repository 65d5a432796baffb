/*
 * A full-screen page that inflates a layout with a back button, a logo and a version label, and
 * fills its container with a web view. setUp loads the URL passed in the bundle, or a default
 * portal page when none is given. The back button pops the shared view stack, and onDestroy tears
 * the web view down.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGBaseLayout;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.common.webview.ctrl.WebViewCallback;
import com.selberix.android.videorecsdk.common.webview.ui.AWebView;
import com.selberix.android.videorecsdk.editor.R;

import org.json.JSONObject;

public class NGWebView extends NGBaseLayout implements IFullScreenView {
    public NGWebView(Context context) {
        super(context);
        initView();
    }

    public NGWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * mTvVersion must be found here before setUp runs, because setUp changes its visibility.
     */
    private void initToolBar() {
        mIvBack = findViewById(R.id.iv_back);
        mIvLogo = findViewById(R.id.iv_logo);
        mTvVersion = findViewById(R.id.tv_version);
        mTvVersion.setText(MasoHelper.sVersion);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_home_guide, this, true);
        initToolBar();

        ViewGroup webViewContainer = findViewById(R.id.webview_container);

        // mWebView has no initializer, so it is always null on this first pass and the web view is
        // always created and added here.
        if(mWebView == null) {
            webViewContainer.addView(createWebView(getContext()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        if(mWebView != null) {
            // Wide viewport with overview mode makes pages fit the screen width. The single-column
            // algorithm lays text out to that width.
            WebSettings webSettings = mWebView.getWebSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }
    private AWebView mWebView;
    private TextView mTvVersion;
    private ImageView mIvLogo;
    private ImageView mIvBack;

    private View createWebView(Context context) {
        mWebView = new AWebView(context);
        // A color of 0 is fully transparent, so the layout behind the web view shows through until
        // the page paints.
        mWebView.setBackgroundColor(0);
        mWebView.setCallback(new WebViewCallback(){
            @Override
            public void onExit(JSONObject params) {
                super.onExit(params);
            }
        });
        return mWebView;
    }

    @Override
    public void onDestroy() {
        if(mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Returning false does not consume the back press, so going back is left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUp(Bundle params, IFullScreenAction callBack) {
        // Requires initView to have run, since mWebView and mTvVersion are used without null
        // checks.
        String url = params.getString("url");

        // A given URL shows the version label only if it equals the default portal address. A
        // missing URL loads that default but leaves the label as the layout set it.
        if (url != null) {
            mTvVersion.setVisibility(url.equals("https://render.example/p/q/portal.html") ? VISIBLE : GONE);
        } else {
            url = "https://render.example/p/q/portal.html";
        }

        mWebView.loadUrl(url);

    }
}
