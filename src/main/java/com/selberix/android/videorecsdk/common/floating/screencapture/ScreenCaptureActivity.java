/*
 * Asks the user for screen-capture consent through a short-lived activity and hands the answer
 * back to a ScreenCapture. start() stores the capture in a static field and launches this
 * activity. onCreate fires the MediaProjection consent intent. onActivityResult forwards the
 * result code and data to continueCaptureAfterConfirm and then finishes. start must run before the
 * activity is created, because onCreate reads that static field; below Lollipop, start does
 * nothing.
 */
package com.selberix.android.videorecsdk.common.floating.screencapture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class ScreenCaptureActivity extends Activity {

    private static final int REQUEST_MEDIA_PROJECTION = 1;
    /**
     * Holds the capture between start() and the consent result; cleared in onDestroy once this
     * activity finishes, so it does not outlive it.
     */
    @SuppressLint("StaticFieldLeak")
    private static ScreenCapture sCaptureInstance;
    private static String TAG = "ScreenCapture";

    public static void start(ScreenCapture capture) {
        if (capture == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sCaptureInstance = capture;
            Context context = sCaptureInstance.getContext();
            Intent intent = new Intent(context, ScreenCaptureActivity.class);
            // A new-task flag is required when startActivity is called from a context that is not
            // an Activity, which the capture's context may be.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The window ignores touches, so taps reach whatever lies behind it while the consent
        // dialog is pending.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        //do NOT show Activity title
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Remade after a configuration change: the request made before still answers here.
        if (savedInstanceState != null) {
            return;
        }
        // The static capture is dereferenced without a null check, so this relies on start()
        // having set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(
                    sCaptureInstance.getMediaProjectionManager().createScreenCaptureIntent(),
                    REQUEST_MEDIA_PROJECTION);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == REQUEST_MEDIA_PROJECTION && sCaptureInstance != null) {
            sCaptureInstance.continueCaptureAfterConfirm(resultCode, data);
        }
        // Finishes on every result, including a refusal; the non-OK result code is still forwarded
        // above.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is cleared only on a real finish, not on a configuration-change destroy, so
        // the recreated instance still finds the capture.
        if (isFinishing()) {
            sCaptureInstance = null;
        }
    }
}
