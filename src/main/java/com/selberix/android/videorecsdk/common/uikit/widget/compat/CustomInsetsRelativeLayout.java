/*
 * A RelativeLayout that, on API 19 and later, asks for system window insets, records left, top and
 * right in mInsets, and lets only the bottom become padding. The insets listener (API 20+) and the
 * fitSystemWindows override both capture the same three sides. onAttachedToWindow replays the
 * stored values, and getInsets exposes them so content can pad itself when the root background is
 * transparent. Below API 19 the view acts as its parent class.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.compat;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.uikit.widget.layout.NGRelativeLayout;
import com.selberix.android.videorecsdk.support.v4.view.OnApplyWindowInsetsListener;
import com.selberix.android.videorecsdk.support.v4.view.ViewCompat;
import com.selberix.android.videorecsdk.support.v4.view.WindowInsetsCompat;

/**
 * 兼容器：
 * 1 解除版本限制：把android:fitsSystemWindows="true"和android:clipToPadding="true"
 * 2 修复超出屏幕区域之外的看不到的bug（实际会看到，但被菜单栏看不到的）
 */

public class CustomInsetsRelativeLayout extends NGRelativeLayout {

    /**
     * Slots are left, top, right, bottom. Index 3 is never assigned in this class, so bottom stays
     * 0.
     */
    private int[] mInsets = new int[4];

    public CustomInsetsRelativeLayout(Context context) {
        super(context);
        init();
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // On API 18 and lower no inset handling is set up at all.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Makes the framework deliver insets to this view, which reach the fitSystemWindows
        // override below.
        setFitsSystemWindows(true);
        // On API 20+ insets also arrive through this listener. Left, top and right are kept here,
        // and only bottom is passed on.
        if (Build.VERSION.SDK_INT >= 20) {
            ViewCompat.setOnApplyWindowInsetsListener(this, new com.selberix.android.videorecsdk.support.v4.view.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
                    //记录左、上、右的insets
                    mInsets[0] = windowInsetsCompat.getSystemWindowInsetLeft();
                    // Top, often the status bar height, is recorded here so getInsets can report
                    // it even though no top padding is applied.
                    mInsets[1] = windowInsetsCompat.getSystemWindowInsetTop();
                    mInsets[2] = windowInsetsCompat.getSystemWindowInsetRight();
                    //只保留bottom继续下发
                    WindowInsetsCompat consumedInsets = windowInsetsCompat.replaceSystemWindowInsets(0, 0, 0, windowInsetsCompat.getSystemWindowInsetBottom());
                    // Runs the view's default inset handling, which reaches fitSystemWindows below.
                    ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
                    // For example, incoming (0, 72, 0, 126) is returned as (0, 0, 0, 126).
                    return consumedInsets;
                }
            });
        }
    }

    /**
     * 当把rootView背景置为透明时，使用，此时还是可以通过getInsets来做业务上填充
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays the stored sides through fitSystemWindows. Left, top and right are zeroed there
        // and slot 3 is 0, so super gets an all-zero Rect.
        Rect insets = new Rect(mInsets[0], mInsets[1], mInsets[2], mInsets[3]);
        fitSystemWindows(insets);
    }

    /**
     * Returns the internal array itself, so callers see later updates and any write changes the
     * stored values.
     */
    public final int[] getInsets() {
        return mInsets;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Left, top and right are recorded, then cleared in the caller's Rect before super, so
        // only the bottom inset can turn into padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mInsets[0] = insets.left;
            mInsets[1] = insets.top;
            mInsets[2] = insets.right;
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }
}
