/*
 * Puts a gap between RecyclerView items on the side the list scrolls toward.
 */
package com.aliyun.svideo.editor.effects.control;

import android.graphics.Rect;
import android.view.View;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * Leaves the given space (px) after each item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last item gets no gap: with 5 items, positions 0 to 3 get mSpace and 4 gets none.
        if (adapter != null && position < adapter.getItemCount() - 1) {
            // Vertical lists space below each item; horizontal lists, or a list without a layout
            // manager, space to the right.
            if (parent.getLayoutManager() != null && parent.getLayoutManager().canScrollVertically()) {
                outRect.bottom = mSpace;
            } else {
                outRect.right = mSpace;
            }
        }
    }
}
