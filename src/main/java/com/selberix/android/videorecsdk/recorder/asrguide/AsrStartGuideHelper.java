/*
 * Shows a one-time speech-start guide banner when recording is ready and handles its buttons. A
 * static flag, loaded from preferences by the first instance, records whether the banner has been
 * shown. onReadyRecord shows the banner only when that flag is false, speech recognition is
 * supported and the permissions are held, then stores the flag and removes the banner after five
 * seconds. Close removes the banner, while the guide link replaces it with a full guide window and
 * hides the recorder window until that guide sends BACK_TO_MENU.
 */
package com.selberix.android.videorecsdk.recorder.asrguide;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.controller.AsrController;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;

public class AsrStartGuideHelper implements ValueCallback<Btn> {
    private FixedFloatingWindow mWindow;

    private final Context mContext;
    /**
     * Shared by all instances: it stays null until the first constructor reads the stored value,
     * then stays in memory so later instances skip the preference read.
     */
    private static Boolean sHasAsrStartGuide = null;
    public AsrStartGuideHelper(Context context) {
        mContext = context;
        if (sHasAsrStartGuide == null) {
            sHasAsrStartGuide = Prefs.get(context, "video_rec_sdk_D5AA416AB664874E45A8CAD1FBAA5B7E", false);
        }
    }

    public void onReadyRecord() {
        if (!sHasAsrStartGuide && AsrController.isSupportAsr() && hasPermission()) {
            // The flag is set in memory and in preferences before the window is shown, so later
            // calls in this process skip the banner.
            sHasAsrStartGuide = true;
            Prefs.put(mContext, "video_rec_sdk_D5AA416AB664874E45A8CAD1FBAA5B7E", true);//仅展示一次
            mWindow = new FixedFloatingWindow(mContext, this, FixedFloatingWindow.FixedViewType.ASR_GUIDE_START);
            FloatingWindowManager.getInstance(mContext).startWindow(mWindow, Bundle.EMPTY);

            // Removes the banner after 5 * 1000 ms, which is 5 seconds, on the UI thread; mWindow
            // is read when the task runs, not when it is scheduled.
            TaskExecutor.scheduleTaskOnUiThread(5 * 1000, new Runnable() {
                @Override
                public void run() {
                    FloatingWindowManager.getInstance(mContext).removeWindow(mWindow);
                }
            });
        }
    }

    private boolean hasPermission() {
        // Below API 23, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PermissionChecker permissionChecker = new PermissionChecker(ScreenRecorderFacade.getInstance().getActivity(), mContext);
        return permissionChecker.hasAllPermissions();
    }

    @Override
    public void onReceiveValue(Btn value) {
        switch (value) {
            case CLOSE:
                if (mWindow != null) {
                    FloatingWindowManager.getInstance(mContext).removeWindow(mWindow);
                    mWindow = null;
                }
                break;
            case LOOK_GUIDEMENT:
                if (mWindow != null) {
                    FloatingWindowManager.getInstance(mContext).removeWindow(mWindow);
                    mWindow = null;
                }

                // The guide window answers BACK_TO_MENU by removing all fixed windows and showing
                // the recorder window again; it ignores any other button.
                FixedFloatingWindow fixedFloatingWindow = new FixedFloatingWindow(mContext,
                    new ValueCallback<Btn>() {
                        @Override
                        public void onReceiveValue(Btn value) {
                            switch (value) {
                                case BACK_TO_MENU: //返回落地页
                                    FloatingWindowManager.getInstance(mContext).removeAllWindow(FixedFloatingWindow.class.getName());
                                    FloatingWindowManager.getInstance(mContext).showWindow(ScreenRecorderFloatingWindow.class.getName());
                                    break;
                            }
                        }
                    }, FixedFloatingWindow.FixedViewType.GUIDEMENT);

                // The recorder window is hidden rather than removed, so the BACK_TO_MENU path can
                // show it again.
                FloatingWindowManager.getInstance(mContext).hideWindow(ScreenRecorderFloatingWindow.class.getName());
                FloatingWindowManager.getInstance(mContext).startWindow(fixedFloatingWindow, Bundle.EMPTY);
                break;
        }
    }
}
