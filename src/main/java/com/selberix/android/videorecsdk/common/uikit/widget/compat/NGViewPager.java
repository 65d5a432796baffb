/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled, while exceptions from the
 * parent's touch handling are logged instead of propagating. When paging is disabled, both touch
 * methods report the event as not handled, so the pager neither scrolls nor blocks its children
 * from getting touches.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;

public class NGViewPager extends ViewPager {

    private boolean isPagingEnabled = true;


    public NGViewPager(Context context) {
        super(context);
        init();
    }

    public NGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    private void init(){
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, super is skipped, so a drag does not change the page. A programmatic page
        // change does not go through this method.
        if (this.isPagingEnabled) {
            try {
                return super.onTouchEvent(event);
            }catch (Exception e){
                L.e(e);
            }
        }

        // Reached when paging is disabled or super threw, and in both cases the event counts as
        // not consumed.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.isPagingEnabled) {
            try {
                return super.onInterceptTouchEvent(event);
            }catch (Exception e){
                L.e(e);
            }

        }
        // Returning false means the pager never steals a gesture from its children while disabled
        // or after an exception.
        return false;
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
}
