/*
 * Polls the screen recorder every second on the main looper, reading the record state and, while
 * it is recording, the duration.
 */
package com.selberix.android.videorecsdk.recorder.controller;

import android.os.Handler;
import android.os.Looper;

import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderManager;

/**
 * 每秒轮询录屏状态的定时器
 */
public class RecordTimer {

    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private void startTimeLooper() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int state = ScreenRecorderManager.getInstance().getRecordState();
                if (state == ScreenRecorderManager.RECORD_STATE_RECORDING) {
                    ScreenRecorderManager.getInstance().getRecordDuration();
                }
                // Reposting this same Runnable keeps a one-second chain running after a single
                // start.
                mMainHandler.postDelayed(this, 1000);
            }
        }, 1000);
    }
}
