/*
 * RecyclerView adapter that delegates every real row to the wrapped adapter and appends one footer
 * row whose look follows mLoadState. Wrapped positions map one to one, so no offset is applied
 * when delegating. Grid and staggered layouts are adjusted so the footer fills a whole row. Footer
 * holders are created, bound and filtered out of lifecycle calls here and never reach the wrapped
 * adapter.
 */
package com.selberix.android.videorecsdk.common.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selberix.android.videorecsdk.common.R;
import com.selberix.android.videorecsdk.support.v7.widget.GridLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Wraps an adapter and adds a footer row after its items that shows the paging state. Changes of
 * the wrapped adapter must be notified on the wrapper.
 */
public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A page is being requested: the footer shows the loading row. */
    public static final int LOADING = 1;
    /** A page arrived: the footer is empty. */
    public static final int LOADING_COMPLETE = 2;
    /** The last page arrived: the footer says everything is shown. */
    public static final int LOADING_END = 3;
    /** Loading stopped without more data: the footer is empty. */
    public static final int LOADING_NONE = 4;

    /**
     * Must differ from every view type the wrapped adapter returns, or those rows would be given
     * footer holders.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter mAdapter;
    /**
     * Starts at LOADING_COMPLETE, so the footer row exists but shows nothing until another state
     * is set.
     */
    private int mLoadState = LOADING_COMPLETE;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Only stores the state; the footer changes on its next bind. Callers must notify the footer
     * position, getItemCount() - 1, for the change to show at once.
     */
    public void setLoadState(int loadState) {
        mLoadState = loadState;
    }

    @Override
    public int getItemCount() {
        // Always one more than the wrapped count, so an empty wrapped adapter still yields the
        // footer at position 0.
        return mAdapter.getItemCount() + 1;
    }

    private boolean isFooter(int position) {
        // Example: 5 wrapped items give a count of 6 and put the footer at position 5.
        return position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : mAdapter.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer layout must contain the ll_loading and ll_end views that FooterViewHolder
            // looks up.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_refresh_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footer = (FooterViewHolder) holder;
            // LOADING shows only the loading view and LOADING_END only the end view.
            // LOADING_COMPLETE, LOADING_NONE and any other value hide both.
            footer.mLoading.setVisibility(mLoadState == LOADING ? View.VISIBLE : View.GONE);
            footer.mEnd.setVisibility(mLoadState == LOADING_END ? View.VISIBLE : View.GONE);
        } else {
            // Positions below the footer go to the wrapped adapter unchanged.
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only the manager present at attach time is adjusted; a grid manager set later keeps its
        // own lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            // The existing lookup is kept so wrapped rows keep their span sizes.
            final GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with a span count of 3, the footer gets 3 spans and a row to
                    // itself.
                    return isFooter(position) ? gridManager.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterViewHolder) {
            // In a staggered grid the footer spans all columns.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        } else {
            // Only wrapped holders get the attach callback; the footer's is handled above.
            mAdapter.onViewAttachedToWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Footer holders are kept from the wrapped adapter, which never created them.
        if (!(holder instanceof FooterViewHolder)) {
            mAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof FooterViewHolder)) {
            mAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Holds the two footer views that onBindViewHolder shows or hides.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        final View mLoading;
        final View mEnd;

        FooterViewHolder(View itemView) {
            super(itemView);
            mLoading = itemView.findViewById(R.id.ll_loading);
            mEnd = itemView.findViewById(R.id.ll_end);
        }
    }
}
