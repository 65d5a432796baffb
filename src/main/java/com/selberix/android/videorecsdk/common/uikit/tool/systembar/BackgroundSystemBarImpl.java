/*
 * Draws a gradient strip behind the status bar by attaching a plain View to the window's decor
 * view and toggling its visibility. setSystemBarMode does nothing here, so icon colour is left to
 * subclasses. initImmersionStatusBar must run before the visibility calls, which do nothing while
 * the view field is still null.
 */
package com.selberix.android.videorecsdk.common.uikit.tool.systembar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.tool.ScrimUtil;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class BackgroundSystemBarImpl implements SystemBarCompact {
    private final int status_bar_background_id = R.id.status_bar;
    private View mStatusBackgroundView;

    @Override
    public void setSystemBarMode(Activity activity, @SystemBarMode int mode) {
        //do nothing
    }

    @Override
    public void initImmersionStatusBar(Activity activity) {
        // Looking the view up by id first means a second init moves the existing view instead of
        // adding another one.
        mStatusBackgroundView = getStatusBarView(activity);
        mStatusBackgroundView.setId(status_bar_background_id);
        initImmersionStatusBarBackground(activity);
        // The strip starts hidden, and callers must ask for it with
        // setSystemBarBackgroundVisible(true).
        setSystemBarBackgroundVisible(false);
    }

    @Override
    public void setSystemBarBackgroundVisible(boolean isVisible) {
        if (isVisible) {
            showImmersionStatusBarBackground();
        } else {
            dismissImmersionStatusBarBackground();
        }
    }

    private void initImmersionStatusBarBackground(Activity activity) {
        mStatusBackgroundView.setBackground(ScrimUtil.makeCubicGradientScrimDrawable(0x80000000, 8, Gravity.TOP));
        setupStatusBarView(activity);
    }

    public void dismissImmersionStatusBarBackground() {
        if (mStatusBackgroundView != null) {
            mStatusBackgroundView.setVisibility(View.GONE);
            mStatusBackgroundView.setAlpha(0);
        }
    }

    @TargetApi(11)
    public void showImmersionStatusBarBackground() {
        if (mStatusBackgroundView != null) {
            mStatusBackgroundView.setVisibility(View.VISIBLE);
            mStatusBackgroundView.setAlpha(1);
        }
    }

    private View getStatusBarView(Activity activity) {
        Window win = activity.getWindow();
        if (win != null) {
            View decorView = win.getDecorView();
            View statusBarView = decorView.findViewById(status_bar_background_id);
            if (statusBarView != null) {
                return statusBarView;
            }
        }
        // With no window, a fresh detached view is returned, and setupStatusBarView then skips
        // attaching it, so it never appears.
        return new View(activity);
    }

    private void setupStatusBarView(Activity activity) {
        int statusBarViewHeight = getStatusBarHeight(activity);
        Window win = activity.getWindow();
        if (win != null) {
            ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
            // A view can have only one parent, and addView throws for a child that already has
            // one, so a reused view is detached first.
            if (mStatusBackgroundView.getParent() != null) {
                ((ViewGroup) mStatusBackgroundView.getParent()).removeView(mStatusBackgroundView);
            }
            // The strip is full width and twice the status bar height, e.g. a 72 px bar gives a
            // 144 px strip.
            decorViewGroup.addView(mStatusBackgroundView, ViewGroup.LayoutParams.MATCH_PARENT, statusBarViewHeight * 2);
        }
    }

    /**
     * Zero means not yet resolved, so a failed lookup is retried on every call; this cache is
     * separate from the one in BelowMSystemBarImpl.
     */
    private static int mStatusBarHeight = 0;

    public static int getStatusBarHeight(Context context) {
        if (mStatusBarHeight != 0) {
            return mStatusBarHeight;
        }

        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the platform dimension is missing, which leaves the
            // cached height at 0.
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
