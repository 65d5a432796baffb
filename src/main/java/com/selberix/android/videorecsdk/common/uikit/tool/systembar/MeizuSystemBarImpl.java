/*
 * Switches status bar icons between dark and light on this vendor's system. It sets or clears one
 * bit in a non-public flags field of the window's layout params, reading and writing it through
 * reflection.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.stat.log.L;

/**
 * 魅族：通过WindowManager.LayoutParams的meizuFlags切换状态栏深色图标
 */
public class MeizuSystemBarImpl extends BackgroundSystemBarImpl {
    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        // NONE leaves the current flag as it is.
        if (mode == Constants.IMMERSION_DARK_MODE_NONE) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The bit value is read from a field on the params object rather than written into
                // the code.
                int darkFlag = (int) Reflecter.on(lp).field("MEIZU_FLAG_DARK_STATUS_BAR_ICON").get();
                java.lang.reflect.Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuFlags.setAccessible(true);
                int value = meizuFlags.getInt(lp);
                // DARK sets the bit, and any other mode except NONE clears it.
                value = mode == Constants.IMMERSION_DARK_MODE_DARK ? (value | darkFlag) : (value & ~darkFlag);
                meizuFlags.setInt(lp, value);
                // Writing the params back is what makes the window apply the changed flags.
                window.setAttributes(lp);
            } catch (Exception e) {
                // On systems without these fields the lookup throws before setAttributes, so the
                // window is left unchanged after logging.
                L.e(e);
            }
        }
    }
}
