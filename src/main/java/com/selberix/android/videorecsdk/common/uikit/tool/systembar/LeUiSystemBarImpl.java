/*
 * Adds status bar icon tinting to the gradient-strip behaviour by calling a setStatusBarIconColor
 * method on the window through reflection.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;
import android.view.Window;

import com.selberix.android.videorecsdk.common.stat.log.L;

public class LeUiSystemBarImpl extends BackgroundSystemBarImpl {
    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        Window window = activity.getWindow();
        if (window != null) {
            if (mode == Constants.IMMERSION_DARK_MODE_DARK) {
                // Only DARK picks this colour; LIGHT, NONE and any other value pick the second
                // one.
                setLeUiStatusBarDarkIcon(window, 0xff333333);
            } else {
                setLeUiStatusBarDarkIcon(window, 0xffffffff);
            }
        }
    }

    private boolean setLeUiStatusBarDarkIcon(Window window, int color) {
        if (window != null) {
            try {
                Reflecter.on(window).call("setStatusBarIconColor", color);
                // True only when the reflective call did not throw; failures are logged.
                return true;
            } catch (Exception e) {
                L.e(e);
            }
        }
        return false;
    }
}
