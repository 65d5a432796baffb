package com.aliyun.svideo.media;

import android.content.Context;

import com.selberix.android.videorecsdk.support.v7.widget.GridLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * A grid layout that survives the adapter's data changing under a running layout (the
 * "inconsistency detected" index error is dropped; the next layout pass shows the new data).
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The data changed while laid out; the next pass lays out the new data.
        }
    }
}
