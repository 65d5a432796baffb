/*
 * Keeps the context that is used to obtain the MediaProjectionManager. requestCapture hands this
 * instance to ScreenCaptureActivity. The package-private continueCaptureAfterConfirm passes the
 * user's answer on to ScreenRecorderFacade.
 */
package com.selberix.android.videorecsdk.common.floating.screencapture;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;

import com.selberix.android.videorecsdk.recorder.ScreenRecorderFacade;

/**
 * 通过透明的 ScreenCaptureActivity 申请录屏授权（宿主不转发 onActivityResult 时使用），
 * 结果按录屏请求码 2008 交给 ScreenRecorderFacade
 */
public class ScreenCapture {
    private static final int SCREEN_RECORDER_REQUEST_CODE = 2008;
    private final Context mContext;

    public ScreenCapture(Context context) {
        mContext = context;
    }

    public void requestCapture() {
        ScreenCaptureActivity.start(this);
    }

    public Context getContext() {
        return mContext;
    }

    public MediaProjectionManager getMediaProjectionManager() {
        // Each call looks up the system service again from mContext; nothing is cached.
        return (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    void continueCaptureAfterConfirm(int resultCode, Intent data) {
        // resultCode and the consent Intent pass through unchanged; only the request code is fixed
        // here.
        ScreenRecorderFacade.getInstance().onActivityResult(SCREEN_RECORDER_REQUEST_CODE, resultCode, data);
    }
}
