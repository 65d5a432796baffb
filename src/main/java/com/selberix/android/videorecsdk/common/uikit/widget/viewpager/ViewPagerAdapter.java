package com.selberix.android.videorecsdk.common.uikit.widget.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter over a fixed number of pages whose views come from a GetPageListener. Titles are
 * read from the given array when asked for, so the array may be filled after construction.
 */
public class ViewPagerAdapter extends ObjectRetrievablePagerAdapter {

    public interface GetPageListener {
        View getPage(int position);
    }

    private final int mCount;
    private final String[] mTitles;
    private final GetPageListener mListener;
    private final SparseArray<View> mPages = new SparseArray<>();

    public ViewPagerAdapter(int count, GetPageListener listener) {
        this(count, null, listener);
    }

    public ViewPagerAdapter(int count, String[] titles, GetPageListener listener) {
        mCount = count;
        mTitles = titles;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListener.getPage(position);
        // Callers cache their page views, so a view may still sit in an old container.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        mPages.put(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        mPages.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles != null && position < mTitles.length ? mTitles[position] : null;
    }

    @Override
    public Object getObjectAtPosition(int position) {
        return mPages.get(position);
    }
}
