/*
 * Shows the floating recorder ball. onCreate sizes the window to its content at the top-left,
 * restores the saved position from CommonConst, wraps the container in a FloatAnchorLayout and
 * hands it to a RecorderController created for the record or lookback type. Bundle arguments can
 * ask for an automatic start, which is posted half a second later on the main thread. backToReady
 * and onDestroy delegate to the same controller, so onCreate must have run first.
 */
package com.selberix.android.videorecsdk.recorder.screenrecorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.selberix.android.videorecsdk.common.CommonConst;
import com.selberix.android.videorecsdk.common.floating.view.FloatAnchorLayout;
import com.selberix.android.videorecsdk.common.floating.window.FloatingWindow;
import com.selberix.android.videorecsdk.recorder.ReLog;
import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;
import com.selberix.android.videorecsdk.recorder.controller.RecorderController;
import com.selberix.android.videorecsdk.recorder.shortvideo.tools.PermissionChecker;
import com.aliyun.common.utils.L;

public class ScreenRecorderFloatingWindow extends FloatingWindow {

    private RecorderController mRecorderController;

    private PermissionChecker mPermissionChecker;

    private boolean mAutoStartRecorder;

    /**
     * Values of the "type" argument; RecorderController receives the chosen one.
     */
    public static final int TYPE_RECORD = 0;

    public static final int TYPE_LOOKBACK = 1;

    private int mRecordType = TYPE_RECORD;

    public ScreenRecorderFloatingWindow(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        WindowManager.LayoutParams layoutParams = mAnchor.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.START | Gravity.TOP;

        // A stored coordinate of 0 counts as unset. A ball saved exactly at x 0 or y 0 keeps the
        // anchor's existing value on that axis.
        if (CommonConst.sFloatBallX != 0)
            layoutParams.x = CommonConst.sFloatBallX;
        if (CommonConst.sFloatBallY != 0)
            layoutParams.y = CommonConst.sFloatBallY;

        // The layout receives the container and the same params object taken from the anchor.
        FloatAnchorLayout container = new FloatAnchorLayout(mContext);
        container.setContainer(mContainer);
        container.setParams(layoutParams);
        setContentView(container);

        Bundle arguments = getBundleArguments();
        if (arguments != null) {
            // Missing arguments keep the defaults: no automatic start and TYPE_RECORD.
            mAutoStartRecorder = arguments.getBoolean("auto_start", false);
            mRecordType = arguments.getInt("type", TYPE_RECORD);
        }

        // The type is fixed at construction, so it must be read from the arguments before this
        // line.
        mRecorderController = new RecorderController(mRecordType);
        mRecorderController.bindFloatView(container);

        if (mAutoStartRecorder) {
            L.d("自动启动录屏或者回录");
            // Runs 500 ms later on the main looper rather than inside onCreate.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRecorderController.autStartScreenRecorder();
                }
            }, 500);
        }

    }

    /**
     * Needs onCreate to have created mRecorderController first.
     */
    public void backToReady() {
        mRecorderController.backToReady();
    }

    /**
     * Creates the PermissionChecker on the first call and reuses it afterwards; the result value
     * is only logged.
     */
    private void checkPermission() {
        ReLog.i("record-machine", "checkPermission");
        if (null == mPermissionChecker) {
            mPermissionChecker = new PermissionChecker(ScreenRecorderFacade.getInstance().getActivity(), mContext);
        }
        mPermissionChecker.grantPermission(new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) {
                ReLog.i("record-machine", "checkPermission onReceiveValue: " + value);
                switch (value) {
                    default:
                }
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRecorderController.destroy();
        // Resets the shared CommonConst flag to true after the controller has been destroyed.
        CommonConst.sShowFloatBallAnim = true;
    }
}
