/*
 * Shows a loading placeholder on a white background, with a progress spinner centered above a gray
 * "loading" label in a vertical layout.
 */
package com.selberix.android.videorecsdk.common.webview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.webview.ResolutionUtil;

class WebLoadingView extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public WebLoadingView(final Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        mProgressBar = new ProgressBar(context);
        // The spinner is square, and both sides come from the same IWebView.PROGRESS_SIZE value in
        // dp, converted to pixels for the screen density.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResolutionUtil.dip2Px(getContext(), IWebView.PROGRESS_SIZE), ResolutionUtil.dip2Px(getContext(), IWebView.PROGRESS_SIZE));
        addView(mProgressBar, lp);

        mTextView = new TextView(context);
        mTextView.setText(R.string.ac_wv_loading);
        mTextView.setTextColor(Color.GRAY);
        // The label uses WRAP_CONTENT, so its width follows the text length of the localized
        // string.
        addView(mTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

}
