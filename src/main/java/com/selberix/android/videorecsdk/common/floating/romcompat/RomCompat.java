/*
 * Singleton that starts system pages by action name and reports the outcome through an optional
 * callback. Only "open_setting" is recognised; it opens the platform's application details screen
 * for the calling activity's package.
 */
package com.selberix.android.videorecsdk.common.floating.romcompat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

/**
 * 各厂商 ROM 的系统页面跳转；"open_setting" 打开本应用的系统设置页
 */
public class RomCompat {
    private static final RomCompat sInstance = new RomCompat();

    public static RomCompat get() {
        return sInstance;
    }

    /**
     * 页面无法启动（未知 action 或系统拒绝）时回调 onStartActivityFail
     */
    public void startRomActivity(Activity activity, String action, Bundle extras, StartRomActivityCallback callback) {
        try {
            // Any other action, null included, throws here so that the shared catch below reports
            // it as a failure.
            if (!"open_setting".equals(action)) {
                throw new IllegalArgumentException("unknown action: " + action);
            }
            // The "package" scheme Uri selects this app's own details page.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
            // onStartActivity fires only after startActivity returned without throwing.
            if (callback != null) {
                callback.onStartActivity();
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onStartActivityFail();
            }
        }
    }

    public interface StartRomActivityCallback {
        void onStartActivity();

        void onStartActivityFail();

        void onFinishActivity(Bundle data);
    }
}
