/*
 * Runs the first-time guides for the recording control: a click guide bubble and a
 * speech-recognition stop banner. Each guide is tracked by a static flag loaded from preferences,
 * and the flag is set and persisted before its window opens. onStartRecord cancels pending bubble
 * tasks, schedules the click bubble 5000 ms later for speech-started recordings, and shows the
 * banner at once if speech is supported. onWelt shows the click bubble immediately for other
 * recordings, placed from the last window params and snap side. onStopRecord cancels the timers,
 * removes both windows and reverts the half-snap.
 */
package com.selberix.android.videorecsdk.recorder.view.recording;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.view.FloatLayout;
import com.selberix.android.videorecsdk.common.floating.view.IHalfWelt;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;
import com.selberix.android.videorecsdk.recorder.view.IBtnListenableView;

/**
 * 录制页的ViewModel。
 * view层只管布局，引导气泡等事件逻辑由该类完成。
 */
@Deprecated
public class RecordingViewModel implements FloatLayout.IWeltListener, View.OnClickListener, IBtnListenableView {

    /**
     * Static and shared by all instances, and null until the first constructor loads them. The
     * banner flag is persisted under the same key as AsrFirstPopGuider's, though each class keeps
     * its own in-memory copy.
     */
    private static Boolean sHasShowClickGuideBubble = null, sHasShowAsrGuideBubble = null;
    private WindowManager.LayoutParams mWmParams;
    private final Context mContext;
    /**
     * Starts true, so a snap arriving before onStartRecord still half-snaps.
     */
    private boolean mIsRecording = true;
    private FixedFloatingWindow mBubbleWindow;
    /**
     * Kept so onStartRecord and onStopRecord can cancel the pending show and hide tasks.
     */
    private Runnable mDelayHideBubble, mDelayShowBubble;
    private IHalfWelt mHalfWelt;
    private boolean mFromAsr = false;
    private FixedFloatingWindow mStopBannerWindow;
    private boolean mWeltLeft = false;

    public RecordingViewModel(Context context) {
        mContext = context;
        if (sHasShowClickGuideBubble == null) {
            sHasShowClickGuideBubble = Prefs.get(mContext, "video_rec_sdk_382EBE32C08BE71674EE5C2D6538903C", false);
        }
        if (sHasShowAsrGuideBubble == null) {
            sHasShowAsrGuideBubble = Prefs.get(mContext, "video_rec_sdk_DDED90EDA8F6C95EEA37738F57FA5620", false);
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnBtnClickListener(ValueCallback<Btn> callback) {

    }

    @Override
    public void onWelt(WindowManager.LayoutParams wmParams, int state, IHalfWelt halfWelt) {
        // WELT_LEFT is stored as weltLeft, and the click guide bubble uses it.
        mWeltLeft = state == WELT_LEFT;
        mWmParams = wmParams;
        // Half-snaps only while recording; onStopRecord clears the flag and reverts the snap.
        if (mIsRecording) {
            halfWelt.halfWelt();
        }
        // For speech-started recordings, the bubble is left to the delayed task scheduled in
        // onStartRecord.
        if (!sHasShowClickGuideBubble && !mFromAsr) {
            sHasShowClickGuideBubble = true;
            Prefs.put(mContext, "video_rec_sdk_382EBE32C08BE71674EE5C2D6538903C", true);
            showFirstClickGuide();
        }
    }


    private void showFirstAsrGuide() {
        mStopBannerWindow = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
            @Override
            public void onReceiveValue(Btn value) {
                switch (value) {
                    case CLOSE:
                        removeStopBanner();
                        break;
                }
            }
        }, FixedFloatingWindow.FixedViewType.ASR_GUIDE_STOP);
        FloatingWindowManager.getInstance(mContext).startWindow(mStopBannerWindow, Bundle.EMPTY);
    }

    private void removeBubble() {
        if (mBubbleWindow != null && !mBubbleWindow.isDestroyed()) {
            FloatingWindowManager.getInstance(mContext).removeWindow(mBubbleWindow);
        }
    }

    private void removeStopBanner() {
        if (mStopBannerWindow != null && !mStopBannerWindow.isDestroyed()) {
            FloatingWindowManager.getInstance(mContext).removeWindow(mStopBannerWindow);
        }
    }

    private void showFirstClickGuide() {
        mBubbleWindow = new FixedFloatingWindow(mContext, null, FixedFloatingWindow.FixedViewType.CLICK_GUIDE_STOP);
        Bundle data = new Bundle();
        // If no onWelt has arrived yet, the bubble is placed at 0,0 with weltLeft false.
        data.putInt("x", mWmParams == null ? 0 : mWmParams.x);
        data.putInt("y", mWmParams == null ? 0 : mWmParams.y);
        data.putBoolean("weltLeft", mWeltLeft);
        FloatingWindowManager.getInstance(mContext).startWindow(mBubbleWindow, data);
        // The hide task is stored so that a new start or a stop can cancel it before the 3000 ms
        // pass.
        TaskExecutor.scheduleTaskOnUiThread(3_000, mDelayHideBubble = new Runnable() {
            @Override
            public void run() {
                removeBubble();
            }
        });
    }

    public void onStartRecord(IHalfWelt halfWelt, boolean fromAsr) {
        mIsRecording = true;
        mHalfWelt = halfWelt;
        mFromAsr = fromAsr;
        // Cancels the tasks from any earlier start, so a restart begins its timers afresh.
        TaskExecutor.removeUiTask(mDelayShowBubble);
        TaskExecutor.removeUiTask(mDelayHideBubble);
        if (!sHasShowClickGuideBubble && fromAsr) {
            TaskExecutor.scheduleTaskOnUiThread(5_000, mDelayShowBubble = new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the task runs, because the shared flag may have been set
                    // during the 5000 ms wait, for example by another instance.
                    if (!sHasShowClickGuideBubble) {
                        sHasShowClickGuideBubble = true;
                        Prefs.put(mContext, "video_rec_sdk_382EBE32C08BE71674EE5C2D6538903C", true);
                        showFirstClickGuide();
                    }
                }
            });
        }

        if (!sHasShowAsrGuideBubble && mFromAsr && AsrController.isSupportAsr()) {
            sHasShowAsrGuideBubble = true;
            Prefs.put(mContext, "video_rec_sdk_DDED90EDA8F6C95EEA37738F57FA5620", true);

            showFirstAsrGuide();
            // Removes the banner after 3000 ms unless it was closed or the recording stopped
            // first.
            TaskExecutor.scheduleTaskOnUiThread(3_000, new Runnable() {
                @Override
                public void run() {
                    removeStopBanner();
                }
            });
        }
    }

    public void onStopRecord() {
        TaskExecutor.removeUiTask(mDelayShowBubble);
        TaskExecutor.removeUiTask(mDelayHideBubble);
        removeBubble();
        removeStopBanner();
        mIsRecording = false;
        // Null until onStartRecord has run at least once.
        if (mHalfWelt != null) {
            mHalfWelt.revert();
        }
    }

}
