package com.aliyun.svideo;

import android.content.Context;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.LinearSmoothScroller;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * The layout of the editor's trace bar: a smooth scroll brings the target item to the start.
 */
public class MainTraceLayoutManager extends LinearLayoutManager {

    public MainTraceLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
