/*
 * Adds icon tinting to the gradient strip by reflection: it loads com.color.os.ColorBuild, asks
 * its static getColorOSVERSION method for a version number, and from 6 up sets or clears a flag
 * read from ColorStatusbarTintUtil. Any missing class, method or field is caught and logged,
 * leaving the bar unchanged.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import com.selberix.android.videorecsdk.common.stat.log.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class OppoSystemBarImpl extends BackgroundSystemBarImpl {
    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The parent method is a no-op, so at LOLLIPOP_MR1 and below the mode is ignored.
            super.setSystemBarMode(activity, mode);
        } else {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    Class<?> cl = getOppoColorBuildClass();
                    if (cl != null) {
                        Method getColorOSVERSION = cl.getDeclaredMethod("getColorOSVERSION");
                        if (getColorOSVERSION != null) {
                            getColorOSVERSION.setAccessible(true);
                            // Passing null as the target is how a static method is invoked; a
                            // version below 6 leaves the flags untouched.
                            int colorOsVersion = (Integer) getColorOSVERSION.invoke(null);
                            if (colorOsVersion >= 6) {
                                Class<?> tintUtilClass = Class.forName("com.color.view.ColorStatusbarTintUtil");
                                Field opStatusBarTint = tintUtilClass.getDeclaredField("SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT");
                                opStatusBarTint.setAccessible(true);
                                int vis = opStatusBarTint.getInt(null);
                                int flags;
                                // The flag's bit is cleared for every mode but DARK, e.g. flag
                                // 0x10 on visibility 0x510 gives 0x500, while DARK ORs it in and
                                // keeps 0x510.
                                if (mode != Constants.IMMERSION_DARK_MODE_DARK) {
                                    flags = window.getDecorView().getSystemUiVisibility() & (~vis);
                                } else {
                                    flags = vis | window.getDecorView().getSystemUiVisibility();
                                }
                                window.getDecorView().setSystemUiVisibility(flags);
                            }
                        }
                    }
                } catch (Exception e) {
                    L.e(e);
                }
            }
        }
    }

    Class<?> getOppoColorBuildClass() {
        Class<?> cl = null;
        try {
            cl = Class.forName("com.color.os.ColorBuild");
        } catch (Exception e) {
            L.e(e);
        }
        return cl;
    }
}
