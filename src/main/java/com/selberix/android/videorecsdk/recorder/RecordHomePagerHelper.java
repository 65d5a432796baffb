/*
 * Chooses the first screen shown when screen recording opens: the recorder ball directly, a
 * one-time tips dialog, or the home menu window. Both routes rely on values saved in Prefs. Menu
 * button clicks come back through one callback that opens the ball, guides, dialogs or exits. When
 * recording came from the host app, PushUpTimer launches the host home page and then polls on the
 * main looper until the app is in the foreground, or gives up.
 */
package com.selberix.android.videorecsdk.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.floating.AppUtil;
import com.selberix.android.videorecsdk.common.floating.BundleBuilder;
import com.selberix.android.videorecsdk.common.floating.window.manager.FloatingWindowManager;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.utils.FlavorParams;
import com.selberix.android.videorecsdk.recorder.controller.AsrRecorderController;
import com.selberix.android.videorecsdk.recorder.controller.RecorderController;
import com.selberix.android.videorecsdk.recorder.screenrecorder.FixedFloatingWindow;
import com.selberix.android.videorecsdk.recorder.screenrecorder.ScreenRecorderFloatingWindow;
import com.selberix.android.videorecsdk.recorder.stat.RecordStatHelper;
import com.selberix.android.videorecsdk.recorder.util.Prefs;
import com.selberix.android.videorecsdk.recorder.view.Btn;

/**
 * 抽离home逻辑
 *
 */
public class RecordHomePagerHelper {

    /**
     * A single shared timer, so a new start reuses the same retry counter and pending callback.
     */
    private static PushUpTimer pushUpTimer = new PushUpTimer();

    public static void showRecHomePage(final Context context, final boolean autoStartRecorder, final RecorderController controller, boolean recorderHome){

        // The recorder ball window and this home screen must not exist together, so nothing is
        // shown while the ball is up.
        if(FloatingWindowManager.getInstance(context).existWindow(ScreenRecorderFloatingWindow.class)){
            ReLog.i(ReLog.TAG_CONTROLLER, "已经存在ScreenRecorderFloatingWindow窗口，悬浮小球和录屏主界面不能共存");
            return;
        }

        // -1 means no record type has been saved, which forces the menu path.
        final int savedRecordType = Prefs.get(context, "video_rec_sdk_94f6e5b388ef8986dc378540641195b0", -1);
        final boolean needShowRecordMenu = Prefs.get(context, "video_rec_sdk_4F5CA52F9E3A3A3AA28CE324FC0056C0", false);

        // The ball is shown directly only from the recorder home, with a saved type, and when the
        // flag asking for the menu is not set.
        if (recorderHome && savedRecordType != -1 && !needShowRecordMenu) {
            // This flag is set only after the user closes the tips dialog, so the dialog appears
            // until it is closed once.
            final boolean hasShow = Prefs.get(context, "video_rec_sdk_54981F18C55A24CC5A6B05F0C5D7B200", false);
            if (!hasShow) {
                FixedFloatingWindow windowQuit = new FixedFloatingWindow(context, new ValueCallback<Btn>() {
                    @Override
                    public void onReceiveValue(Btn value) {
                        // The dialog is removed before the button value is handled, for every
                        // button value.
                        FloatingWindowManager.getInstance(context).removeWindow(FixedFloatingWindow.class.getName());
                        if (value == Btn.CLOSE) {
                            Prefs.put(context, "video_rec_sdk_54981F18C55A24CC5A6B05F0C5D7B200", true);
                            showRecordBall(context, savedRecordType, autoStartRecorder);
                            ballExposure(savedRecordType, true);
                        } else  if (value == Btn.BACK_TO_MENU) {
                            showRecordMenu(context, autoStartRecorder, controller);
                        }
                    }
                }, FixedFloatingWindow.FixedViewType.DIALOG_RECORD_MODE_TIPS);
                FloatingWindowManager.getInstance(context).startWindow(windowQuit, Bundle.EMPTY);
            } else {
                showRecordBall(context, savedRecordType, autoStartRecorder);
                ballExposure(savedRecordType, true);
            }
        } else {
            // The menu flag is reset here, so a request for the menu applies to a single opening
            // only.
            Prefs.put(context, "video_rec_sdk_4F5CA52F9E3A3A3AA28CE324FC0056C0", false);
            showRecordMenu(context, autoStartRecorder, controller);
        }
    }


    /**
     * Opens the home menu window. Its anonymous callback is also passed to the guide and
     * quit-confirm windows it opens, so clicks in those windows come back through this same
     * switch.
     */
    private static void showRecordMenu(final Context context,final boolean autoStartRecorder,final RecorderController controller ){
        FixedFloatingWindow window = new FixedFloatingWindow(context, new ValueCallback<Btn>() {
            @Override
            public void onReceiveValue(Btn value) {
                FloatingWindowManager.getInstance(context).removeWindow(FixedFloatingWindow.class.getName());

                switch (value) {
                    case RECORD_HOME:
                        if (AppUtil.isFromHostApp()) {
                            // From the host app, the timer brings up the host home page and waits
                            // for it. Recording is not torn down here.
                            pushUpTimer.start(controller, context);
                        } else {
                            // With no controller, the teardown is done here: the ASR callback is
                            // cleared, the recorder and fixed windows are removed, and then the
                            // facade exits.
                            if (controller != null) {
                                controller.exit("exit");
                            } else {
                                AsrRecorderController.get().setRecordAsrCallback(null);
                                FloatingWindowManager.getInstance(context).removeWindow(ScreenRecorderFloatingWindow.class.getName());
                                FloatingWindowManager.getInstance(context).removeAllWindow(FixedFloatingWindow.class.getName());
                                ScreenRecorderFacade.getInstance().exitRecScreen("exit");
                            }
                        }
                        break;
                    case GUIDE:
                    case RECORD_HOME_HELP:
                        ReLog.i(ReLog.TAG_MACHINE, "点击了录屏教程");
                        FixedFloatingWindow windowGuide = new FixedFloatingWindow(context, this
                                , FixedFloatingWindow.FixedViewType.GUIDE_VIEW_PAGER);
                        FloatingWindowManager.getInstance(context).startWindow(windowGuide, Bundle.EMPTY);
                        break;
                    case RECORD_HOME_RECORED:
                        // TYPE_RECORD keeps the caller's autoStartRecorder. TYPE_LOOKBACK always
                        // auto-starts, as showRecordBall forces it.
                        showRecordBall(context, ScreenRecorderFloatingWindow.TYPE_RECORD, autoStartRecorder);
                        ballExposure(ScreenRecorderFloatingWindow.TYPE_RECORD, false);
                        break;
                    case RECORD_HOME_LOOKBACK:
                        showRecordBall(context, ScreenRecorderFloatingWindow.TYPE_LOOKBACK, true);
                        ballExposure(ScreenRecorderFloatingWindow.TYPE_LOOKBACK, false);
                        break;
                    case RECORD_HOME_MY_VIDEOS:
                    case IMPORT_VIDEOS:
                        // The flag is set before exiting, so the next screen can open the user's
                        // videos.
                        AppUtil.isAutoShowMyScreen = true;
                        if (AppUtil.isFromHostApp()) {
                            pushUpTimer.start(controller, context);
                        } else {
                            if (controller != null) {
                                controller.exit("exit");
                            } else {
                                AsrRecorderController.get().setRecordAsrCallback(null);
                                FloatingWindowManager.getInstance(context).removeWindow(ScreenRecorderFloatingWindow.class.getName());
                                FloatingWindowManager.getInstance(context).removeAllWindow(FixedFloatingWindow.class.getName());
                                ScreenRecorderFacade.getInstance().exitRecScreen("exit");
                            }
                        }
                        break;
                    case RECORD_HOME_QUITE:
                        FixedFloatingWindow windowQuit = new FixedFloatingWindow(context, this
                                , FixedFloatingWindow.FixedViewType.DIALOG_QUIT_CONFIRM);
                        FloatingWindowManager.getInstance(context).startWindow(windowQuit, Bundle.EMPTY);
                        break;
                    case QUITE:
                        // A QUITE value usually comes from the confirm dialog opened above. With
                        // no controller, the facade exits with reason "destroy" instead of "exit".
                        if (controller != null) {
                            controller.quiteAndShowLittleBaby();
                        } else {
                            ScreenRecorderFacade.getInstance().exitRecScreen("destroy");
                        }
                        break;
                    default:
                        break;
                }
            }
        }, FixedFloatingWindow.FixedViewType.RECORD_HOME);

        FloatingWindowManager.getInstance(context).startWindow(window, Bundle.EMPTY);
    }

    /**
     * 显示录制小球
     */
    private static void showRecordBall(final Context context, int type, final boolean autoStartRecorder) {
        final Point screenProperties;
        // If a ball window already exists, it is only shown again, and the type and auto-start
        // values are ignored.
        if (!FloatingWindowManager.getInstance(context).existWindow(ScreenRecorderFloatingWindow.class)) {
            screenProperties = ViewUtils.getScreenProperties(context);
            // TYPE_LOOKBACK 总是自动开始录制
            boolean isAutoStartRecord = autoStartRecorder;
            if (type == ScreenRecorderFloatingWindow.TYPE_LOOKBACK) {
                isAutoStartRecord = true;
            }
            // All other windows, such as the menu, are cleared before the ball starts, so the ball
            // stands alone.
            FloatingWindowManager.getInstance(context).removeAllWindow();
            // The ball starts at the top-left gravity, and its x offset is half the y value of the
            // screen point; for example, a y of 1920 gives float_x 960.
            FloatingWindowManager.getInstance(context).startWindow(ScreenRecorderFloatingWindow.class.getName(),
                    new BundleBuilder()
                            .putInt("gravity", Gravity.START | Gravity.TOP)
                            .putInt("float_x", screenProperties.y / 2)
                            .putBoolean("auto_start", isAutoStartRecord)
                            .putInt("type", type)
                            .create());
        } else {
            FloatingWindowManager.getInstance(context).showWindow(ScreenRecorderFloatingWindow.class.getName());
        }
    }


    private static void showBackgroundPermissionGuider(RecorderController controller, Context context) {
        if (controller != null) {
            controller.showBackgroundPermissionGuider(context);
        }
    }

    /**
     * Runs only when recording came from the host app and the facade holds an activity. Otherwise
     * it does nothing.
     */
    private static void launchHome() {
        //从宿主环境过来的录制，拉起页面
        if (AppUtil.isFromHostApp()) {
            try {
                if (ScreenRecorderFacade.getInstance() != null && ScreenRecorderFacade.getInstance().getActivity() != null) {

                    Activity activity = ScreenRecorderFacade.getInstance().getActivity();
                    //拉起视频录制工具主界面
                    String link = "brivovia://web.game.example/share?pageType=video_rec_sdk_home&skipSplash=true&launchMode=1";

                    // The flavor picks the deep-link scheme; any other flavor keeps the default
                    // link.
                    String flavorFrom = FlavorParams.getFlavorFrom().toLowerCase();

                    if ("videoreccut".equals(flavorFrom)) {
                        link = "videoreccut://home.example?pageType=video_rec_sdk_home&skipSplash=true&launchMode=1";
                    } else if ("biubiu".equals(FlavorParams.getFlavorFrom())) {
                        link = "biubiu://m.app.example?pageAlias=video_rec_sdk_home&skipSplash=true&launchMode=1";
                    }

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                // Exceptions are logged and swallowed, for example ActivityNotFoundException when
                // no app handles the link.
                L.e(e);
            }
        }
    }

    /**
     * Types other than TYPE_RECORD and TYPE_LOOKBACK log nothing. The stat argument is 0 when the ball showed
     * automatically and 1 when it was chosen from the menu.
     */
    private static void ballExposure(int type, boolean autoShow) {
        if (type == ScreenRecorderFloatingWindow.TYPE_LOOKBACK) {
            RecordStatHelper.onLookbackBallShow(autoShow ? 0 : 1);
        } else if (type == ScreenRecorderFloatingWindow.TYPE_RECORD) {
            RecordStatHelper.onRecordBallShow(autoShow ? 0 : 1);
        }
    }

    /**
     * Polls on the main thread until the host app is in the foreground. It starts at 10 retries
     * and polls again every 300 ms.
     */
    private static class PushUpTimer extends Handler implements Runnable {

        private Context context;
        private RecorderController controller;

        private int retryCount = 10;

        private PushUpTimer() {
            super(Looper.getMainLooper());
        }

        /**
         * Calls run synchronously, so the first foreground check happens at once, right after the
         * home page launch.
         */
        public synchronized void start(RecorderController controller, Context context) {
            this.context = context;
            this.controller = controller;
            if (AppUtil.isFromHostApp()) {
                launchHome();
                run();
            }
        }

        public synchronized void stop() {
            removeCallbacks(this);
        }

        @Override
        public void run() {
            // Drops any pending post first, so a restart while polling never leaves two callbacks
            // queued.
            removeCallbacks(this);
            // Trace: the count goes 10 to 0 over 11 runs with 10 waits of 300 ms, about 3 s. On
            // the run that finds 0, the permission guide is shown, recording exits, and the count
            // resets for the next start.
            if (retryCount <= 0) {
                ReLog.i(ReLog.TAG_CONTROLLER, "machine pushup timeout");
                showBackgroundPermissionGuider(this.controller, this.context);
                ScreenRecorderFacade.getInstance().exitRecScreen("exit");
                retryCount = 10;
                stop();
            } else {
                retryCount--;
                if (AppUtil.isAppForeground(this.context)) {
                    ReLog.i(ReLog.TAG_CONTROLLER, "machine pushup普通调起");
                    // Once the app is in the foreground, the count resets to 10 so the next start
                    // gets the full retry budget.
                    this.retryCount = 10;
                    stop();
                } else {
                    ReLog.i(ReLog.TAG_CONTROLLER, "machine pushup普通调起delay");
                    postDelayed(this, 300);
                }
            }
        }
    }
}
