/*
 * Extends the gradient strip with icon colour switching through one system UI visibility bit on
 * the decor view, and has the window draw its own bar background instead of a translucent one.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.M)
public class MSystemBarIMPL extends BackgroundSystemBarImpl {
    private static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;

    @Override
    public void initImmersionStatusBar(Activity activity) {
        super.initImmersionStatusBar(activity);

        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            // Reading the current flags first keeps every other visibility bit. Only this bit is
            // set for DARK and cleared for any other mode, e.g. 0x500 becomes 0x2500 and back.
            int vis = decorView.getSystemUiVisibility();
            if (mode == Constants.IMMERSION_DARK_MODE_DARK) {
                vis |= SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
}
