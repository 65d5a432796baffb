/*
 * Base for a panel that builds its view once through initView and caches it, so getView returns
 * the same instance afterwards. Subclasses supply the PanelType and the view. onBackPressed
 * detaches the cached view from its parent and calls onHide, which passes the panel's type to the
 * listener set by setOnPanelHideListener.
 */
package com.selberix.android.videorecsdk.video.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.common.arch.Unit;
import com.aliyun.common.utils.L;

/**
 * 面板基类，可访问到Context
 */
public abstract class Panel {

    private final Context mContext;

    private View mView;

    private Function1<PanelType, Unit> mListener;

    public Context getContext() {
        return mContext;
    }

    public Panel(Context context) {
        this.mContext = context;
    }

    public abstract PanelType getType();

    public abstract View initView();

    public final View getView() {
        View view = this.mView;
        // initView runs only on the first call; later calls reuse the cached view.
        if (view == null) {
            view = initView();
            this.mView = view;
        }
        L.d("Panel getView: ",  view.toString());
        return view;
    }

    public final View inflate(int resource) {
        // With no root, the inflated root's layout attributes get no LayoutParams, so the caller
        // must size it when attaching it.
        View v = LayoutInflater.from(this.mContext).inflate(resource, null, false);
        return v;
    }

    /**
     * @return true表示处理了事件
     */
    public boolean onBackPressed() {
        // Returns false only while getView has never been called; the view stays cached
        // afterwards, so a later getView returns it again for re-attachment.
        if (this.mView != null) {
            final View view = mView;

            {
                ViewParent parent = view.getParent();
                final ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                if (group != null) {
                    group.removeView(view);
                }
            }
            onHide();
            L.d("Panel onBackPressed ture: ",  view);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 面板隐藏的回调
     */
    public void onHide() {
        Function1<PanelType, Unit> listener = this.mListener;
        if (listener != null) {
            // The listener receives this panel's type, letting one listener tell apart which panel
            // was hidden.
            Unit invoke = listener.invoke(getType());
            L.d("Panel onHide: ",  invoke);
        }
    }

    /**
     * 面板隐藏的监听
     */
    public final void setOnPanelHideListener(Function1<PanelType, Unit> listener) {
        this.mListener = listener;
    }

}
