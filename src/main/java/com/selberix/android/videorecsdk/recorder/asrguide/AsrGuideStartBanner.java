/*
 * Builds a speech-guide banner view whose text depends on startAsr: before recording it suggests
 * saying "start recording" and shows the guide link, and during recording it suggests saying "stop
 * recording" and hides the link. Clicks on the close icon and the guide link become Btn.CLOSE and
 * Btn.LOOK_GUIDEMENT and are passed to the callback set through setOnBtnClickListener.
 */
package com.selberix.android.videorecsdk.recorder.asrguide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

public class AsrGuideStartBanner extends FrameLayout implements IBtnListenableView {
    private final View mCloseView;
    private final TextView mBannerText;
    private ValueCallback<Btn> mCallback;
    private final View mLookGuide;
    public AsrGuideStartBanner(Context context, boolean startAsr) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.recorder_view_asr_guide_start, this, true);
        mCloseView = findViewById(R.id.iv_close);
        // The banner itself listens for clicks on both buttons, and onClick tells them apart by
        // view id.
        mCloseView.setOnClickListener(this);
        mLookGuide = findViewById(R.id.recorder_look_guidement);
        mLookGuide.setOnClickListener(this);

        mBannerText = (TextView) findViewById(R.id.banner_text);

        if (startAsr) {
            mBannerText.setText("试试对着屏幕说“开始录屏”");
            mLookGuide.setVisibility(View.VISIBLE);
        } else {
            mBannerText.setText("正在录屏，你可以说“停止录屏”");
            mLookGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is set are dropped.
        if (mCallback != null) {
            if (v.getId() == R.id.iv_close) {
                mCallback.onReceiveValue(Btn.CLOSE);
            } else if (v.getId() == R.id.recorder_look_guidement) {
                mCallback.onReceiveValue(Btn.LOOK_GUIDEMENT);
            }
        }
    }
}
