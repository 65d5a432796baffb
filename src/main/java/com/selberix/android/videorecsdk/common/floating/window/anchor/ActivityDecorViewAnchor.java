/*
 * Places the window container directly in the Activity's decor view with shared WRAP_CONTENT
 * FrameLayout params. While the container is attached, the window's system-bar-background drawing
 * flag is cleared, and it is restored on removal if it had been set before the add.
 */
package com.selberix.android.videorecsdk.common.floating.window.anchor;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Activity 关联的全局Anchor，利用Activity窗口DecorView作为父窗口进行视图绘制
 * <p>
 * 用于Activity生命周期内的窗口
 */
public class ActivityDecorViewAnchor implements Anchor<FrameLayout.LayoutParams> {
    private final Activity mActivity;
    private final ViewGroup mRoot;
    private final FrameLayout.LayoutParams mParams;
    // 添加时是否清除了系统栏背景绘制标志，移除时需要恢复
    private boolean mDrawsSystemBarBackgrounds;

    public ActivityDecorViewAnchor(Activity activity) {
        mActivity = activity;
        mRoot = ((ViewGroup) activity.getWindow().getDecorView());
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return mParams;
    }

    @Override
    public void add(View content) {
        // A container already in the decor view needs nothing. Otherwise any old parent is dropped
        // first, which also restores the flag left by a previous add, and only then is the flag
        // checked again.
        if (content.getParent() != mRoot) {
            removeFromParent(content);
            mRoot.addView(content, mParams);
            Window window = mActivity.getWindow();
            final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            if ((window.getAttributes().flags & FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) == FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) {
                mDrawsSystemBarBackgrounds = true;
                window.clearFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                mDrawsSystemBarBackgrounds = false;
            }
        }
    }

    @Override
    public void remove(View content) {
        removeFromParent(content);
    }

    private void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }
        // The remembered value is not reset here, so each later remove re-adds the flag until the
        // next add checks the window again.
        if (mDrawsSystemBarBackgrounds) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }
}
