/*
 * Places a solid black View of exactly the status bar height at the top of the decor view, reusing
 * one already tagged with the status_bar id. Neither the mode call nor the visibility call does
 * anything, so once initImmersionStatusBar has run the strip stays shown.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.stat.log.L;

public class BelowMSystemBarImpl implements SystemBarCompact {
    private final int status_bar_background_id = R.id.status_bar;
    private View mStatusBackgroundView;

    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        //do nothing
    }

    @Override
    public void initImmersionStatusBar(Activity activity) {
        // Looking the view up by id first means a second init moves the existing view instead of
        // adding a new one.
        mStatusBackgroundView = getStatusBarView(activity);
        mStatusBackgroundView.setId(status_bar_background_id);
        initImmersionStatusBarBackground(activity);
    }

    @Override
    public void setSystemBarBackgroundVisible(boolean isVisible) {
        //不够M的状态栏使用透明，设置是否show statu bar,无实际作用
    }

    private void initImmersionStatusBarBackground(Activity activity) {
        mStatusBackgroundView.setBackgroundColor(Color.BLACK);
        setupStatusBarView(activity);
    }

    private View getStatusBarView(Activity activity) {
        Window win = activity.getWindow();
        if (win != null) {
            ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
            View statusBarView = decorViewGroup.findViewById(status_bar_background_id);
            if (statusBarView != null) {
                return statusBarView;
            }
        }
        // Without a window the new view is never attached, because setupStatusBarView also needs
        // the window.
        return new View(activity);
    }

    private void setupStatusBarView(Activity activity) {
        int statusBarViewHeight = getStatusBarHeight(activity);
        Window win = activity.getWindow();
        if (win != null) {
            ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
            // addView throws for a child that already has a parent, so a reused view is detached
            // first.
            if (mStatusBackgroundView.getParent() != null) {
                ((ViewGroup) mStatusBackgroundView.getParent()).removeView(mStatusBackgroundView);
            }
            // Unlike BackgroundSystemBarImpl, the height is one status bar height, and with an
            // unresolved height of 0 the view has no height.
            decorViewGroup.addView(mStatusBackgroundView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarViewHeight);
        }
    }

    /**
     * Zero marks an unresolved height, so failed lookups are retried on each call, and errors are
     * logged while 0 is returned.
     */
    private static int mStatusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        if (mStatusBarHeight != 0) {
            return mStatusBarHeight;
        }

        try {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mStatusBarHeight = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return mStatusBarHeight;
    }
}
