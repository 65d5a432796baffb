/*
 * An image view that owns one dash animation drawable, created and set in the constructor, whose
 * running state follows the view's attachment to a window.
 */
package com.selberix.android.videorecsdk.recorder.loading;

import android.content.Context;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.recorder.loading.anim.NGDashAnimDrawable;

/**
 * 加载中图标：显示循环的描边动画，挂到窗口时开始，移除时停止
 */
public class NGLoadingImageView extends ImageView {
    private final NGDashAnimDrawable mDrawable;

    public NGLoadingImageView(Context context) {
        super(context);
        mDrawable = new NGDashAnimDrawable(context);
        setImageDrawable(mDrawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDrawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before the superclass call, while the view is still attached.
        mDrawable.stop();
        super.onDetachedFromWindow();
    }
}
