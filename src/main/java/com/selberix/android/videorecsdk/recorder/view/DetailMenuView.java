/*
 * Inflates a left- or right-hand detail menu and turns taps on its record, videos, import, guide,
 * back and empty-area views into Btn values sent to one ValueCallback. The back key becomes
 * Btn.BACK_KEY through the same callback.
 */
package com.selberix.android.videorecsdk.recorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.recorder.R;

public class DetailMenuView extends FrameLayout implements IBtnListenableView, IBackPressableView {

    private ValueCallback<Btn> mBtnCallback;

    /**
     * isLeft picks which of the two layouts is inflated; both must define all six ids used below,
     * otherwise findViewById returns null and setOnClickListener throws.
     */
    public DetailMenuView(Context context, boolean isLeft) {
        super(context);
        LayoutInflater.from(context).inflate(isLeft ? R.layout.recorder_menu_detail_left :
                R.layout.recorder_menu_detail_right, this, true);

        findViewById(R.id.start_record).setOnClickListener(this);
        findViewById(R.id.empty_view).setOnClickListener(this);
        findViewById(R.id.my_videos).setOnClickListener(this);
        findViewById(R.id.import_videos).setOnClickListener(this);
        findViewById(R.id.guide).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);        
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        // Replaces any earlier callback; passing null turns off both click forwarding and back-key
        // handling.
        mBtnCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is set are dropped, and a view id not listed here
        // sends nothing.
        if (mBtnCallback != null) {
            if (v.getId() == R.id.start_record) {
                mBtnCallback.onReceiveValue(Btn.RECORD);
            } else if (v.getId() == R.id.my_videos) {
                mBtnCallback.onReceiveValue(Btn.MY_VIDEOS);
            } else if (v.getId() == R.id.import_videos) {
                mBtnCallback.onReceiveValue(Btn.IMPORT_VIDEOS);
            } else if (v.getId() == R.id.guide) {
                mBtnCallback.onReceiveValue(Btn.GUIDE);
            } else if (v.getId() == R.id.back) {
                mBtnCallback.onReceiveValue(Btn.BACK);
            } else if (v.getId() == R.id.empty_view) {
                mBtnCallback.onReceiveValue(Btn.EMPTY);
            }
        }
    }

    /**
     * Claims the back key only when a callback is set; it returns false otherwise so the caller
     * can handle the key itself.
     */
    @Override
    public boolean onBackPressed() {
        if (mBtnCallback != null) {
            mBtnCallback.onReceiveValue(Btn.BACK_KEY);
            return true;
        }
        return false;
    }
}
