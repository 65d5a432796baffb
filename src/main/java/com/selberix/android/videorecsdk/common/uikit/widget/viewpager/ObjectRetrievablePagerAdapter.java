package com.selberix.android.videorecsdk.common.uikit.widget.viewpager;

import com.selberix.android.videorecsdk.support.v4.view.PagerAdapter;

/**
 * PagerAdapter that can hand back the object it created for a position, so the pager can find that
 * page's view (see WrapHeightViewPager).
 */
public abstract class ObjectRetrievablePagerAdapter extends PagerAdapter {

    /**
     * The object instantiateItem returned for the position, or null when that page is not created.
     */
    public abstract Object getObjectAtPosition(int position);
}
