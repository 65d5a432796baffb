/*
 * Scroll listener that remembers the direction of the latest movement and, once scrolling stops,
 * checks whether the last adapter item is on screen. onScrolled sets the direction flag and
 * onScrollStateChanged reads and clears it, so one forward scroll yields at most one onLoadMore.
 */
package com.selberix.android.videorecsdk.common.loadmore;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once each time a forward scroll comes to rest with the last item visible.
 */
public abstract class LoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean mScrolledForward;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dx != 0 || dy != 0) {
            // Vertical movement decides first; dx counts only when dy is zero. Calls with both
            // deltas zero keep the previous flag.
            mScrolledForward = dy > 0 || (dy == 0 && dx > 0);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Drag and settling states are ignored, as is a stop after a backward scroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || !mScrolledForward) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        int lastVisible = -1;
        if (manager instanceof StaggeredGridLayoutManager) {
            // Passing null lets the manager allocate one slot per span. The largest position
            // across all spans is kept.
            int[] positions = ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                lastVisible = Math.max(lastVisible, position);
            }
        } else if (manager instanceof LinearLayoutManager) {
            // GridLayoutManager is a LinearLayoutManager too.
            lastVisible = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        // Example: with 20 items, position 19 must be visible. An empty list or an unsupported
        // manager leaves -1 and makes no call. Clearing the flag first stops repeated calls until
        // the user scrolls forward again.
        if (lastVisible >= 0 && lastVisible >= manager.getItemCount() - 1) {
            mScrolledForward = false;
            onLoadMore();
        }
    }
}
