/*
 * Contract for a layout that accepts a draw-over listener and can be asked to redraw.
 * LayoutAnimationHelper paints its bitmap through it.
 */
package com.selberix.android.videorecsdk.common.uikit.animation;

import android.graphics.Canvas;

public interface IDrawOverLayout {
    void setDrawOverListener(IDrawOverListener listener);

    void invalidateUI();

    interface IDrawOverListener {
        void onAttachToWindow();

        void onDrawOver(Canvas canvas);

        void onDetachFromWindow();
    }
}
