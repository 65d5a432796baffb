/*
 * Floating text label whose position, size, text size and text come from the bundle arguments;
 * they are read in onCreate, so they must be set before dispatchCreate. Tapping the label asks
 * FloatingWindowManager to remove every window registered under WordWindow's class name.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;

public class WordWindow extends FloatingWindow {

    private TextView mTvWord;

    public WordWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        int x = 0;
        int y = 0;
        int width = 0;
        int height = 0;
        int textSize = 16;
        String content = "";

        // Once a bundle is present, Bundle.getInt returns 0 for any missing key, so a bundle
        // without text_size yields 0 rather than the default 16.
        Bundle bundleArguments = getBundleArguments();
        if (bundleArguments != null) {
            x = bundleArguments.getInt("float_x");
            y = bundleArguments.getInt("float_y");
            width = bundleArguments.getInt("width");
            height = bundleArguments.getInt("height");
            textSize = bundleArguments.getInt("text_size");
            content = bundleArguments.getString("content");
        }
        WindowManager.LayoutParams params = mAnchor.getLayoutParams();
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = x;
        params.y = y;
        // Zero or negative sizes fall back to WRAP_CONTENT: width 300 and height 0 give a 300-wide
        // window that wraps its text vertically.
        params.width = width > 0 ? width : LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? height : LayoutParams.WRAP_CONTENT;

        mTvWord = new TextView(getContext());
        mTvWord.setGravity(Gravity.CENTER);
        // The size is in raw pixels, so a value of 16 is not scaled by screen density.
        mTvWord.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTvWord.setTextColor(ContextCompat.getColor(getContext(), R.color.ng_main_black));
        mTvWord.setBackgroundColor(Color.WHITE);

        setContentView(mTvWord);
        mTvWord.setText(content);
        mTvWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingWindowManager.getInstance(getContext()).removeAllWindow(WordWindow.class.getName());
            }
        });
    }
}
