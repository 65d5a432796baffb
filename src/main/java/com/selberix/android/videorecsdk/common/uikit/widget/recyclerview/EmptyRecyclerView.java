package com.selberix.android.videorecsdk.common.uikit.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * RecyclerView that sits in a two-child ViewSwitcher with an empty view: the switcher shows the
 * empty view while the adapter has no items, and the list otherwise.
 */
public class EmptyRecyclerView extends RecyclerView {

    private ViewSwitcher mViewSwitcher;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViewSwitcher(ViewSwitcher viewSwitcher) {
        mViewSwitcher = viewSwitcher;
        checkEmpty();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        checkEmpty();
    }

    private void checkEmpty() {
        if (mViewSwitcher == null || getAdapter() == null) {
            return;
        }
        int self = mViewSwitcher.indexOfChild(this);
        int target = getAdapter().getItemCount() == 0 ? 1 - self : self;
        if (self >= 0 && mViewSwitcher.getDisplayedChild() != target) {
            mViewSwitcher.setDisplayedChild(target);
        }
    }
}
