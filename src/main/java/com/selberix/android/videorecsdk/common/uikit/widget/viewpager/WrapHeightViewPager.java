/*
 * A ViewPager that, when its parent does not fix its height, sizes itself to the tallest current
 * page measured so far in the current orientation. Selecting a page requests a new layout so that
 * page gets measured. The remembered height mMinChildHeight only grows, and it returns to 0 when
 * the orientation changes. Finding the current page's view needs an ObjectRetrievablePagerAdapter;
 * with any other adapter, the height comes from the measure spec alone.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.viewpager;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import com.selberix.android.videorecsdk.common.uikit.widget.compat.NGViewPager;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;

public class WrapHeightViewPager extends NGViewPager {
    private int mCurrentOrientation = Configuration.ORIENTATION_UNDEFINED;
    /**
     * The largest page height measured so far; it is reset to 0 only by an orientation change.
     */
    private int mMinChildHeight = 0;

    public WrapHeightViewPager(Context context) {
        super(context);
        initView();
    }

    public WrapHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
        Configuration configuration = getResources().getConfiguration();
        mCurrentOrientation = configuration.orientation;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Configuration changes that keep the orientation leave the remembered height in place.
        if (newConfig.orientation != mCurrentOrientation) {
            mMinChildHeight = 0;
            mCurrentOrientation = newConfig.orientation;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // This result is used when the spec is EXACTLY or no current page view is found.
        int height = Math.max(mMinChildHeight, maxHeight);
        if (heightMode != MeasureSpec.EXACTLY) {
            View currentView = getViewAtPosition(getCurrentItem());
            if (currentView != null) {
                // The page is measured with the pager's own specs, so under AT_MOST its height is
                // bounded by the same limit.
                currentView.measure(widthMeasureSpec, heightMeasureSpec);
                int childHeight = currentView.getMeasuredHeight();
                mMinChildHeight = Math.max(mMinChildHeight, childHeight);
                // For example, under AT_MOST 800 a 500-pixel page gives 500, and a later 300-pixel
                // page still gives 500. Under UNSPECIFIED the remembered height is used directly.
                height = heightMode == MeasureSpec.AT_MOST ? Math.min(mMinChildHeight, maxHeight) : mMinChildHeight;
            }
        }
        // Passing EXACTLY makes the base pager lay out its pages at the chosen height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private View getViewAtPosition(int position) {
        // Returns the child for which the adapter's isViewFromObject matches the object at the
        // given position. It returns null when the object is null or that page is not yet a child.
        if (getAdapter() instanceof ObjectRetrievablePagerAdapter) {
            ObjectRetrievablePagerAdapter adapter = (ObjectRetrievablePagerAdapter) getAdapter();
            Object object = adapter.getObjectAtPosition(position);
            if (object == null) {
                return null;
            }
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (child != null && getAdapter().isViewFromObject(child, object)) {
                    return child;
                }
            }
        }
        return null;
    }

}
