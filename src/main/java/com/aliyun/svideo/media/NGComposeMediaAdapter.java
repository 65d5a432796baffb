/*
 * Backs the RecyclerView strip of MediaInfo clips on the compose page. Each item comes from one
 * layout and is bound in full or, with a payload, in part. The adapter keeps a running sum of the
 * clip durations and reports it through OnItemViewCallback whenever clips are added or a duration
 * changes. Photo taps go from the view holder's callback to the adapter's callback together with
 * the clicked item. updateCandidateView flags a single item as the clip to change and scrolls the
 * shared layout manager to it.
 */
package com.aliyun.svideo.media;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.video.sdk.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip strip of the MV compose page: one item per clip with its index and duration, the
 * clip that can be changed highlighted (isCandidateToCompose) and template placeholders locked.
 * A running total of the durations is reported against the maximum duration.
 */
public class NGComposeMediaAdapter extends RecyclerView.Adapter<NGComposeMediaViewHolder> {

    public interface OnItemViewCallback {
        /**
         * isReachedMaxDuration is true only when the total is strictly above the maximum, so a
         * total equal to it still counts as within it.
         */
        void onDurationChange(long currDuration, boolean isReachedMaxDuration);

        /** view is the root view of the clicked item. */
        void onItemPhotoClick(View view, MediaInfo mediaInfo, int position);
    }

    private final List<MediaInfo> mDataList = new ArrayList<>();
    private final long mMaxDuration;
    private final CenterLayoutManager mLayoutManager;
    /**
     * Sum of the durations of the items added through addMediaList, later adjusted by
     * changeDurationPosition; updateMedia leaves it as it is, even when the new item has another
     * duration.
     */
    private long mCurrDuration;
    private OnItemViewCallback mItemViewCallback;

    public NGComposeMediaAdapter(long maxDuration, CenterLayoutManager manager) {
        mMaxDuration = maxDuration;
        mLayoutManager = manager;
    }

    public void setItemViewCallback(OnItemViewCallback callback) {
        mItemViewCallback = callback;
    }

    @Override
    public NGComposeMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_template_edit_item, parent, false);
        NGComposeMediaViewHolder holder = new NGComposeMediaViewHolder(root,
                (ImageView) root.findViewById(R.id.iv_photo),
                (TextView) root.findViewById(R.id.tv_index),
                (TextView) root.findViewById(R.id.tv_duration),
                (ImageView) root.findViewById(R.id.iv_lock),
                root.findViewById(R.id.iv_highlight),
                (TextView) root.findViewById(R.id.tv_edit_tip));
        // Set once per holder; the item is looked up by the position handed over at click time,
        // and the size check drops clicks on positions that no longer exist.
        holder.setCallback(new NGComposeMediaViewHolder.OnItemCallback() {
            @Override
            public void onPhotoClick(NGComposeMediaViewHolder holder, int position) {
                if (mItemViewCallback != null && position < mDataList.size()) {
                    mItemViewCallback.onItemPhotoClick(holder.itemView, mDataList.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NGComposeMediaViewHolder holder, int position) {
        holder.updateData(position, mDataList.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull NGComposeMediaViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; any payload, such as the "update" sent by
        // updateCandidateView, goes to the holder's partial update.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateDataPayload(position, mDataList.get(position), payloads);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void addMediaList(List<MediaInfo> mediaInfos) {
        // A null list is ignored with no notification, while an empty list still reports the
        // unchanged total.
        if (mediaInfos == null) {
            return;
        }
        for (MediaInfo info : mediaInfos) {
            mDataList.add(info);
            mCurrDuration += info.duration;
        }
        notifyDataSetChanged();
        notifyDuration();
    }

    public void updateMedia(int position, MediaInfo mediaInfo) {
        if (position >= 0 && position < mDataList.size()) {
            mDataList.set(position, mediaInfo);
            notifyItemChanged(position);
        }
    }

    /** Puts the item's new duration in the running total in place of its current one. */
    public void changeDurationPosition(int position, long duration) {
        if (position >= 0 && position < mDataList.size()) {
            // Adds the difference. For example, a total of 30000 with this item at 10000 changed
            // to 4000 gives 30000 + (4000 - 10000) = 24000. The old duration must be read before
            // the next line overwrites it.
            mCurrDuration += duration - mDataList.get(position).duration;
            mDataList.get(position).duration = duration;
            notifyDuration();
            notifyItemChanged(position);
        }
    }

    /** Makes the item at position the only one marked as the clip to change. */
    public void updateCandidateView(int position) {
        for (int i = 0; i < mDataList.size(); i++) {
            // A position out of range, such as -1, clears every mark, since no index matches it.
            mDataList.get(i).isCandidateToCompose = i == position;
        }
        // Rebinds all items with the "update" payload so they take the partial bind path;
        // scrolling happens only for a valid position.
        notifyItemRangeChanged(0, mDataList.size(), "update");
        if (position >= 0 && position < mDataList.size()) {
            mLayoutManager.scrollToPosition(position);
        }
    }

    private void notifyDuration() {
        if (mItemViewCallback != null) {
            mItemViewCallback.onDurationChange(mCurrDuration, mCurrDuration > mMaxDuration);
        }
    }
}
