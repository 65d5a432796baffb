/*
 * Shows the guide overlay inflated from its layout and turns taps on the close icon, taps on the
 * empty area, and the back key into Btn values sent to one callback. The host registers that
 * callback through setOnBtnClickListener. Until it does, taps are dropped and back presses are
 * reported as not consumed. Each attach to a window records a stat event.
 */
package com.selberix.android.videorecsdk.recorder.view.guidement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBackPressableView;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

public class GuideView extends FrameLayout implements View.OnClickListener, IBtnListenableView, IBackPressableView {
    private ValueCallback<Btn> mCallback;
    private View mEmptyView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so removing and re-adding the same view records the event
        // again.
        RecordStatHelper.onEnterMenuGuideMent();
    }

    public GuideView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recorder_view_guidement, this, true);
        findViewById(R.id.iv_close).setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        // A tap on the empty area reports Btn.EMPTY, so the host decides what a tap outside the
        // guide content does.
        mEmptyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            if (mCallback != null) {
                mCallback.onReceiveValue(Btn.BACK_TO_MENU);
            }
        } else if (v.getId() == R.id.empty_view) {
            if (mCallback != null) {
                mCallback.onReceiveValue(Btn.EMPTY);
            }
        }
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> action) {
        // Replaces any earlier callback. Passing null silences both taps and makes onBackPressed
        // return false.
        mCallback = action;
    }

    @Override
    public boolean onBackPressed() {
        // Stays false unless a callback exists to receive BACK_KEY.
        boolean reslt = false;
        if (mCallback != null) {
            mCallback.onReceiveValue(Btn.BACK_KEY);
            reslt = true;
        }
        return reslt;
    }
}
