/*
 * Full-size white panel with centered gray retry text. AWebView shows it on load errors or
 * timeouts and reloads the last URL when it is tapped.
 */
package com.selberix.android.videorecsdk.common.webview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;

class WebErrorView extends LinearLayout {

    private TextView mTextView;

    public WebErrorView(Context context) {
        super(context);

        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        mTextView = new TextView(context);
        // The color comes from IWebView, so text in the container shares one gray.
        mTextView.setTextColor(IWebView.TEXT_COLOR);

        mTextView.setText(R.string.ac_wv_error_retry);

        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

}
