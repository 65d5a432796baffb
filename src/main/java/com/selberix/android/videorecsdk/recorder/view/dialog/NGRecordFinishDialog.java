/*
 * Shows the total length of the recorded segments and offers two actions: opening the editor, or
 * closing with save. A countdown on the close button, run by posting this Runnable every second,
 * sends SAVE by itself when it reaches zero. The countdown pauses while another popup covers the
 * dialog, resumes from the same count, and stops on detach. The back key also sends SAVE.
 */
package com.selberix.android.videorecsdk.recorder.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.selberix.android.videorecsdk.recorder.R;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.view.Btn;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 结束录屏详情界面
 */
public class NGRecordFinishDialog extends NGRecordBaseDialog implements Runnable {
    private static final int MAX_TIME = 5;
    /**
     * Separate from the base class field of the same name; only this one is set by
     * setOnBtnClickListener below, and every send in this class uses it.
     */
    private ValueCallback<Btn> mCallback;

    private final List<Long> mDurations = new ArrayList<>();

    private TextView mTvDurationView;
    private TextView mTvCloseAndSave;
    /**
     * Counts down from 5 and is never reset, so a paused countdown resumes where it stopped.
     */
    private int mRemainSeconds = MAX_TIME;
    private long mDuration;

    public NGRecordFinishDialog(@NonNull Context context, long[] durations) {
        super(context);
        if (null != durations) {
            for (long duration : durations) {
                mDurations.add(duration);
            }
        }
        // Runs after super, so initView has already found the duration text view. A null array
        // leaves the list empty, which is shown as the under-one-second text.
        refreshTimeText();
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_go_editor).setOnClickListener(this);
        mTvCloseAndSave = (TextView) findViewById(R.id.tv_close_and_save);
        mTvCloseAndSave.setOnClickListener(this);
        mTvDurationView = (TextView) findViewById(R.id.tv_record_duration);
    }

    private synchronized void refreshTimeText() {
        long duration = 0;
        mDuration = 0;
        for (long segmentDuration : mDurations) {
            duration += segmentDuration;
        }
        mDuration = duration;
        // Segment durations are in milliseconds: {61500, 30000} sums to 91500, which is 91 s,
        // shown as 01:31.
        mTvDurationView.setText(timeFormat(duration));
    }

    // 将录屏时间戳换为字符串: 00:00
    private String timeFormat(long duration) {
        String timeStr;
        if (duration < 1000) {
            timeStr = "小于1秒";
        } else {
            int seconds = (int) (duration / 1000);
            // Minutes are not wrapped at an hour: 3700 s gives 61:40.
            int minutes = seconds / 60;
            seconds = seconds % 60;
            timeStr = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
        return timeStr;
    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View view) {
        if (null != mCallback) {
            if (view.getId() == R.id.tv_go_editor) {
                mCallback.onReceiveValue(Btn.GO_EDITOR_FROM_BANNER);
                // Reports the summed duration from the last refresh.
                RecordStatHelper.onRecGoToEdit(mDuration);
            } else if (view.getId() == R.id.tv_close_and_save) {
                mCallback.onReceiveValue(Btn.SAVE);
            }
        }
    }

    public void startTimer() {
        mTvCloseAndSave.setText(getSaveText());
        // The label shows the current count immediately, and the first tick fires one second
        // later.
        postDelayed(this, 1000);
    }

    private String getSaveText() {
        return "关闭(" + mRemainSeconds + ")";
    }

    public void stopTime() {
        removeCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending tick so the countdown cannot fire after the view leaves the window.
        stopTime();
    }

    @Override
    public void run() {
        // Starting from 5, the ticks show 4, 3, 2 and 1. The fifth tick reaches 0 and sends SAVE
        // without posting again, about five seconds after startTimer.
        mRemainSeconds--;

        if (mRemainSeconds > 0) {
            mTvCloseAndSave.setText(getSaveText());
            postDelayed(this, 1000);
        } else {
            mCallback.onReceiveValue(Btn.SAVE);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_finish_record;
    }

    @Override
    public void onPopupWindowCovered() {
        super.onPopupWindowCovered();
        stopTime();
    }

    @Override
    public void onPopupWindowUncovered() {
        super.onPopupWindowUncovered();
        startTimer();
    }

    @Override
    public boolean onBackPressed() {
        mCallback.onReceiveValue(Btn.SAVE);
        return true;
    }

}
