/*
 * Item decoration that spaces the children of a LinearLayoutManager: margin before the first item,
 * gap after each item, and margin instead of gap after the last. Horizontal lists use left and
 * right offsets; other lists use top and bottom.
 */
package com.selberix.android.videorecsdk.ui;

import android.graphics.Rect;
import android.view.View;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

/**
 * Divider
 * <p>
 * RecyclerView多个子控件之间加的是分割线，代表这每个子控件的边框，但是有时候不需要在子控件之间加分割线显示边框，而是讲分割线作为两个子控件之间的缝隙。
 * 在RecyclerView中的Item之间插入一块空区域使用的是getItemOffsets方法。
 * <p>
 * 这个类有两个成员变量，分别是边缘额外的一个空余空间和中间间距。
 */

public class GapItemDecoration extends RecyclerView.ItemDecoration {

    private final int margin;

    private final int gap;

    public GapItemDecoration(int margin, int gap) {
        this.margin = margin;
        this.gap = gap;
    }

    public GapItemDecoration(int gap) {
        // One value serves as both the edge margin and the gap.
        this(gap, gap);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Other layout managers, or a gap of zero or less, get the superclass's default offsets,
        // so margin is ignored then too.
        if (layoutManager instanceof LinearLayoutManager && this.gap > 0) {
            int itemCount = state.getItemCount();
            int position = parent.getChildLayoutPosition(view);
            if (position >= 0 && itemCount - 1 >= position) {
                if (((LinearLayoutManager) layoutManager).getOrientation() == 0) {
                    // Example with 3 items, margin 16 and gap 8: item 0 gets left 16 and right 8,
                    // item 1 gets right 8, and item 2 gets right 16. A single item gets margin on
                    // both sides.
                    if (position == 0) {
                        outRect.left = margin;
                    }

                    outRect.right = gap;
                    if (position == itemCount - 1) {
                        outRect.right = margin;
                    }
                } else {
                    if (position == 0) {
                        outRect.top = margin;
                    }

                    outRect.bottom = gap;
                    if (position == itemCount - 1) {
                        outRect.bottom = margin;
                    }
                }
            } else {
                // Positions outside the state's item count, such as -1 for a view with no layout
                // position, get no offset.
                outRect.set(0, 0, 0, 0);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }

    }
}
