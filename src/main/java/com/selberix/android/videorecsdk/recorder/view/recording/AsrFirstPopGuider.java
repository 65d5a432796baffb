/*
 * Shows a one-time guide banner when recording starts from speech recognition on a device that
 * supports it. The shown flag is a static Boolean that the first instance loads from preferences,
 * so every instance in the process shares it. The flag is set and persisted before the banner
 * opens, so later calls skip it. The banner closes after 3000 ms, when its close button is
 * pressed, or through removeAsrGuide.
 */
package com.selberix.android.videorecsdk.recorder.view.recording;

import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.view.IHalfWelt;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;

public class AsrFirstPopGuider {
    private final Context mContext;
    private FixedFloatingWindow mStopBannerWindow;
    /**
     * A null value means the flag has not been loaded yet; after the first constructor it is never
     * null again.
     */
    private static Boolean sHasShowAsrGuideBubble = null;
    private boolean mFromAsr = false;
    private IHalfWelt mHalfWelt;

    public AsrFirstPopGuider(Context context) {
        mContext = context;
        if (sHasShowAsrGuideBubble == null) {
            sHasShowAsrGuideBubble = Prefs.get(mContext, "video_rec_sdk_DDED90EDA8F6C95EEA37738F57FA5620", false);
        }

    }

    public void startAsrGuide(boolean fromAsr) {
        mFromAsr = fromAsr;
        // All three conditions must hold; a false fromAsr leaves the flag unset, so a later
        // speech-started call can still show the banner.
        if (!sHasShowAsrGuideBubble && mFromAsr && AsrController.isSupportAsr()) {
            sHasShowAsrGuideBubble = true;
            Prefs.put(mContext, "video_rec_sdk_DDED90EDA8F6C95EEA37738F57FA5620", true);

            showFirstAsrGuide();
            // The scheduled removal and the close button both go through removeFirstAsrGuide, so
            // whichever comes second finds the window already destroyed.
            TaskExecutor.scheduleTaskOnUiThread(3_000, new Runnable() {
                @Override
                public void run() {
                    removeFirstAsrGuide();
                }
            });
        }
    }

    public void removeAsrGuide() {

        removeFirstAsrGuide();
    }

    private void showFirstAsrGuide() {
        mStopBannerWindow = new FixedFloatingWindow(mContext, new ValueCallback<Btn>() {
            @Override
            public void onReceiveValue(Btn value) {
                switch (value) {
                    case CLOSE:
                        removeFirstAsrGuide();
                        break;
                }
            }
        }, FixedFloatingWindow.FixedViewType.ASR_GUIDE_STOP);
        FloatingWindowManager.getInstance(mContext).startWindow(mStopBannerWindow, Bundle.EMPTY);
    }

    private void removeFirstAsrGuide() {
        // Skips when the banner was never shown or is already destroyed, so the timer, the close
        // button and removeAsrGuide can call this in any order.
        if (mStopBannerWindow != null && !mStopBannerWindow.isDestroyed()) {
            FloatingWindowManager.getInstance(mContext).removeWindow(mStopBannerWindow);
        }
    }

}
