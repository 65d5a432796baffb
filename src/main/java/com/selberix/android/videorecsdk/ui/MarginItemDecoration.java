/*
 * Puts a fixed gap after every item except the last in a list laid out by LinearLayoutManager. The
 * gap goes on the right for horizontal lists and at the bottom for vertical ones. Other layout
 * managers get the default offsets.
 */
package com.selberix.android.videorecsdk.ui;

import android.graphics.Rect;
import android.view.View;

import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

public class MarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int margin;

    public MarginItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int itemCount = state.getItemCount();
            int pos = parent.getChildLayoutPosition(view);
            // no margin after the last item
            if (pos >= 0 && itemCount - 1 > pos) {
                switch (((LinearLayoutManager) layoutManager).getOrientation()) {
                    case LinearLayoutManager.HORIZONTAL:
                        outRect.set(0, 0, margin, 0);
                        break;
                    case LinearLayoutManager.VERTICAL:
                    // Any orientation other than horizontal is handled as vertical.
                    default:
                        outRect.set(0, 0, 0, margin);
                }
            } else {
                outRect.set(0, 0, 0, 0);
            }
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
