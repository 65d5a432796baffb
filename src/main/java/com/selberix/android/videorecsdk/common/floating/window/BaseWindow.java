/*
 * Each window is a FrameLayout container holding one content view, attached and detached through
 * an Anchor that decides where the container lives (a WindowManager window or an Activity decor
 * view) and supplies its layout params. show and hide track a showing flag so the anchor is called
 * once per transition, and arguments set beforehand are kept for subclasses to read later.
 */
package com.selberix.android.videorecsdk.common.floating.window;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.floating.window.anchor.Anchor;

/**
 * 支持回调的基础Window抽象类，所有窗口的基类
 */
public abstract class BaseWindow<T extends ViewGroup.LayoutParams> {
    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;
    protected final FrameLayout mContainer;
    protected final Anchor<T> mAnchor;
    private boolean mShowing;
    protected View mContent;

    private Bundle mBundleArguments;

    public BaseWindow(Context context, Anchor<T> anchor) {
        mContext = context;
        mAnchor = anchor;

        mLayoutInflater = LayoutInflater.from(mContext);
        mContainer = new FrameLayout(context);
        mContainer.setId(R.id.ag_window_container);
        mContainer.setFocusableInTouchMode(true);
        // Focusable in touch mode so requestFocus can route key events such as Back to it, and
        // clickable so touches on empty container area are consumed by the container.
        mContainer.setClickable(true); // 拦截触摸事件
    }

    public void setBundleArguments(Bundle arguments) {
        this.mBundleArguments = arguments;
    }

    public Bundle getBundleArguments() {
        return mBundleArguments;
    }

    /**
     * 设置窗口内容区域
     */
    public void setContentView(View view) {
        // Setting the same view again does nothing, and null just clears the container. A view
        // still attached elsewhere is detached first, because addView throws for a view that
        // already has a parent.
        if (view == mContent) return;
        mContent = view;
        mContainer.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mContainer.addView(view);
        }
    }

    /**
     * 该Window的Context
     * <p>
     * 不要用这个Context进行其他窗口的创建。<br>
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 窗口是否展示到屏幕上了
     */
    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 显示窗口
     *
     * @throws android.view.WindowManager.BadTokenException - if an Activity is passed in and the activity is not in the "resumed" lifecycle state
     */
    public void show() {
        // The anchor is called only on the first show; later calls just raise the container above
        // its siblings and request focus again.
        if (!mShowing) {
            mAnchor.add(mContainer);
            mShowing = true;
        }
        mContainer.bringToFront();
        mContainer.requestFocus();
    }

    /**
     * 隐藏窗口
     */
    public void hide() {
        // Calling hide while not showing does nothing, so destroy paths can call it
        // unconditionally.
        if (mShowing) {
            mAnchor.remove(mContainer);
            mShowing = false;
        }
    }
}
