/*
 * Holds one process-wide instance that picks a device-specific SystemBarCompact on each init and
 * forwards calls to it for the stored Activity. init must come first, since every other public
 * method dereferences the chosen implementation. initImmersionStatusBar then makes the status bar
 * transparent or translucent, applies the icon mode and lets the implementation add its background
 * view, in that order.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * SystemBarMode设置控制。内部实现区分"只需要设置装填栏颜色"以及OEM上暂只支持"背景层支持"的模式
 */
public class SystemBarManager {

    private Activity mActivity;
    private SystemBarCompact mCompact;

    private SystemBarManager() {
    }

    public static SystemBarManager getInstance() {
        return SystemBarManager.Holder.INSTANCES;
    }

    /**
     * The nested holder class builds the instance on first use, and class initialisation makes
     * sure it is built once.
     */
    static class Holder {
        private static final SystemBarManager INSTANCES = new SystemBarManager();
    }

    public void init(Activity activity) {
        mActivity = activity;
        mCompact = createCompact();
    }

    /**
     * Checks run in order and the first match wins, so a MIUI device never reaches the Meizu or
     * Oppo branches.
     */
    private SystemBarCompact createCompact() {
        if (!StrictTools.hasM()) {
            return new BelowMSystemBarImpl();
        } else if (SystemTools.isMiuiV6OrUp()) {
            return new MiuiSystemBarIMPL();
        } else if (SystemTools.isMeizuDevice()) {
            return new MeizuSystemBarImpl();
        } else if (SystemTools.isSmartisanDevice()) {
            return new BackgroundSystemBarImpl();
        } else if (SystemTools.isOppoDevice()) {
            return new OppoSystemBarImpl();
        }else if (SystemTools.isLetvDevice() || SystemTools.isLeMobileDevice()){
            return new LeUiSystemBarImpl();
        } else if (StrictTools.hasM() && !SystemTools.isDoovDevice()) {
            return new MSystemBarIMPL();
        } else {
            return new BelowMSystemBarImpl();
        }
    }

    @TargetApi(19)
    private void setImmersionStatusBar(boolean on) {
        // On LOLLIPOP and newer the on argument is ignored and the status bar is always made
        // transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setImmersionStatusBarLollipop();
        } else {
            Window win = mActivity.getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            if (on) {
                winParams.flags |= bits;
            } else {
                winParams.flags &= ~bits;
            }
            win.setAttributes(winParams);
        }
    }

    @TargetApi(21)
    private void setImmersionStatusBarLollipop() {
        Window window = mActivity.getWindow();
        int flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set, so the
        // translucent flags are cleared first; the layout flags let content draw under the bar.
        window.clearFlags(flags);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 初始化沉浸式状态栏
     *
     * @param mode
     */
    public void initImmersionStatusBar(@SystemBarMode int mode) {
        // On LOLLIPOP and newer this call replaces the whole system UI visibility, so the mode
        // must be applied after it, or the mode's bit would be wiped.
        setImmersionStatusBar(true);
        setStatusBarMode(mode);
        mCompact.initImmersionStatusBar(mActivity);
    }

    /**
     * 动态设置状态栏
     *
     * @param mode
     */
    public void setStatusBarMode(@SystemBarMode int mode) {
        mCompact.setSystemBarMode(mActivity, mode);
    }

    public void setSystemBarBackgroundVisible(boolean isVisible) {
        mCompact.setSystemBarBackgroundVisible(isVisible);
    }
}
