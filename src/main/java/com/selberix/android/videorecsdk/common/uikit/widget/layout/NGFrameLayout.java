/*
 * Extends FrameLayout so that after any background change, whether from the svgBackground XML
 * attribute or from any setBackground variant, the layer type is refitted to the drawable unless
 * auto-fitting is disabled. It also forwards attach, detach and after-children drawing to an
 * optional draw-over listener, which lets that listener paint on top of the children.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.common.uikit.animation.IDrawOverLayout;
import com.selberix.android.videorecsdk.common.uikit.tool.DrawableCompat;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.IFitLayerTypeHandler;

public class NGFrameLayout extends FrameLayout implements IDrawOverLayout, IFitLayerTypeHandler {

    private IDrawOverListener mDrawOverListener;
    /**
     * False by default, so layer type fitting is on unless a caller turns it off.
     */
    private boolean mDisableAutoFitLayerType;

    public NGFrameLayout(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NGFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public NGFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (attrs != null) {
            // A missing svgBackground attribute yields 0, which setSVGBackgroundResource ignores.
            // The TypedArray is recycled once the id is read.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NGView, defStyleAttr, defStyleRes);
            setSVGBackgroundResource(a.getResourceId(R.styleable.NGView_svgBackground, 0));
            a.recycle();
        }
    }

    /**
     * 设置 SVG 背景资源，resId 不大于 0 时忽略
     *
     * @param resId background resource id.
     */
    private void setSVGBackgroundResource(int resId) {
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // A resource id of 0 clears the background instead of loading a drawable.
        Drawable drawable = resId != 0 ? DrawableCompat.getDrawable(getContext(), resId) : null;
        ViewUtils.setBackground(this, drawable);
        fitLayerType();
    }

    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        fitLayerType();
    }

    /**
     * setBackgroundDrawable 已 deprecated
     *
     * @param background background drawable
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        fitLayerType();
    }

    @Override
    public void fitLayerType() {
        // 关闭自动调整时不修改 LayerType
        if (!mDisableAutoFitLayerType) {
            // DrawableCompat picks a layer type from the current background, with LAYER_TYPE_NONE
            // as the fallback value. No Paint is passed.
            setLayerType(DrawableCompat.getFitLayerType(getBackground(), LAYER_TYPE_NONE), null);
        }
    }

    @Override
    public void setDisableAutoFitLayerType(boolean disabled) {
        mDisableAutoFitLayerType = disabled;
        // Re-enabling fitting applies it at once. Disabling leaves the current layer type as it
        // is.
        if (!mDisableAutoFitLayerType) {
            fitLayerType();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mDrawOverListener != null) {
            mDrawOverListener.onAttachToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDrawOverListener != null) {
            mDrawOverListener.onDetachFromWindow();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The listener draws after the children, so its output appears over them.
        super.dispatchDraw(canvas);
        if (mDrawOverListener != null) {
            mDrawOverListener.onDrawOver(canvas);
        }
    }

    @Override
    public void setDrawOverListener(IDrawOverListener listener) {
        mDrawOverListener = listener;
    }

    @Override
    public void invalidateUI() {
        // Requests a redraw, which runs dispatchDraw again and with it the listener's onDrawOver.
        invalidate();
    }
}
