/*
 * Scroller for the time ruler. It reports each horizontal scroll to the listener as the current
 * scrollX and ignores views added to it.
 */
package com.selberix.android.videorecsdk.multitrack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.Function1;

public final class TimeRulerScroller extends EditScroller {

    public TimeRulerScroller(Context context) {
        this(context, null);
    }

    public TimeRulerScroller(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TimeRulerScroller(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Sends getScrollX rather than l, and does nothing when no listener is set.
        Function1 changeListener = getScrollChangeListener();
        if (changeListener != null) {
            changeListener.invoke(getScrollX());
        }
    }


    /**
     * Left empty, so no check is applied to added child views.
     */
    @Override
    public void checkAddView(View view) {
    }

}
