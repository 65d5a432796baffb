/*
 * Switches between the inherited MSystemBarIMPL behaviour and MIUI calls. Init uses the parent
 * strip setup when StrictTools.hasM() is true and otherwise only sets a translucent status bar.
 * Icon colour uses the parent's visibility bit only when hasM() and isMiuiV9() both hold, and
 * otherwise uses a reflective window call.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import com.selberix.android.videorecsdk.common.stat.log.L;

public class MiuiSystemBarIMPL extends MSystemBarIMPL {
    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        if (StrictTools.hasM() && SystemTools.isMiuiV9()) {
            super.setSystemBarMode(activity, mode);
        } else {
            setMiUIStatusBarMode(activity, mode);
        }
    }

    @Override
    public void initImmersionStatusBar(Activity activity) {
        //如果是6.0的版本直接使用MsystemImpl
        if (StrictTools.hasM()) {
            super.initImmersionStatusBar(activity);
        } else {
            /* 透明状态栏 */
            try {
                // On this branch no background view is added, so setSystemBarBackgroundVisible
                // later finds a null view and does nothing.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } catch (NoSuchMethodError noSuchMethodError) {
                L.e(noSuchMethodError);
            } catch (Exception throwable) {
                L.e(throwable);
            }
        }
    }

    private void setMiUIStatusBarMode(Activity activity, @SystemBarMode int mode) {
        if (SystemTools.isMiuiV6OrUp() && mode != Constants.IMMERSION_DARK_MODE_NONE) {
            Window window = activity.getWindow();
            //通过反射设置或清除MIUI状态栏深色图标标志
            try {
                String mlp = "android.view.MiuiWindowManager$LayoutParams";
                int extraFlagField = (int) Reflecter.on(mlp).field("EXTRA_FLAG_STATUS_BAR_DARK_MODE").get();
                // The field value goes as the second argument in both cases; the first argument is
                // that value for DARK and 0 for LIGHT.
                int extraFlag = mode == Constants.IMMERSION_DARK_MODE_DARK ? extraFlagField : 0;
                Reflecter.on(window).call("setExtraFlags", extraFlag, extraFlagField);
            } catch (Exception e) {
                L.e(e);
            }
        }
    }
}
