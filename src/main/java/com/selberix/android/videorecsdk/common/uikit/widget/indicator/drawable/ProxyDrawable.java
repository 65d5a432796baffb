/*
 * Forwards drawing, bounds, size, state, alpha and color filter to one wrapped Drawable. It
 * registers itself as that drawable's callback, so redraw and animation requests pass up through
 * the wrapper to its host. A null wrapped drawable draws nothing and reports no size.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.indicator.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 包装另一个Drawable，绘制、尺寸、状态都交给被包装的Drawable
 */
public class ProxyDrawable extends Drawable implements Drawable.Callback {

    private final Drawable mProxy;

    public ProxyDrawable(Drawable proxy) {
        mProxy = proxy;
        if (proxy != null) {
            // Without this callback, invalidations from the inner drawable would not reach
            // whatever hosts the wrapper.
            proxy.setCallback(this);
        }
    }

    public Drawable getProxy() {
        return mProxy;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mProxy != null) {
            mProxy.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mProxy != null) {
            // Bounds are copied so the inner drawable fills the same rectangle as the wrapper.
            mProxy.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, which is Drawable's own convention.
        return mProxy != null ? mProxy.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mProxy != null ? mProxy.getIntrinsicHeight() : -1;
    }

    @Override
    public boolean isStateful() {
        return mProxy != null && mProxy.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // Returning the inner result tells Drawable whether the state change needs a redraw.
        return mProxy != null && mProxy.setState(state);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mProxy != null) {
            mProxy.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mProxy != null) {
            mProxy.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // With nothing wrapped, the wrapper reports itself as fully transparent.
        return mProxy != null ? mProxy.getOpacity() : android.graphics.PixelFormat.TRANSPARENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Re-raises the inner drawable's request as the wrapper's own, without looking at who.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Animation frames from the inner drawable are scheduled through the wrapper's host.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
