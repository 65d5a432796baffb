/*
 * Backs a list of template clips whose rows carry a per-item state: normal, highlighted or locked.
 * Clips are appended through addMedia or addMediaList, and each append redraws the whole list and
 * reports the new total against mMaxDuration through OnItemViewCallback. updateState gives one row
 * a state, returns every other unlocked row to normal, and then refreshes only the visible rows
 * with an "update" payload, which sends binding to the holder's payload method. Photo taps reach
 * the callback with the row's root view, the clip and its index.
 */
package com.aliyun.svideo.media;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.video.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NGTemplateEditAdapter extends RecyclerView.Adapter<NGTemplateEditViewHolder> {

    /**
     * Clips in display order; the state field of each MediaInfo holds one of the STATE_ values.
     */
    private List<MediaInfo> mDataList = new ArrayList<>();
    /**
     * Running sum of added clip durations, adjusted by removeIndex and changeDurationPosition
     * rather than recomputed.
     */
    private long mCurrDuration;
    private long mMaxDuration;
    private OnItemViewCallback mItemViewCallback;

    /**
     * Row states stored in MediaInfo.state; STATE_LOCK is the one state that updateState never
     * clears on other rows.
     */
    public static final int STATE_NORMAL=0;
    public static final int STATE_HIGHLIGHT=1;
    public static final int STATE_LOCK=2;


    /**
     * Supplies the visible range that updateState refreshes.
     */
    private CenterLayoutManager layoutManager;


    public NGTemplateEditAdapter(long maxDuration, CenterLayoutManager manager) {
        mMaxDuration = maxDuration;
        layoutManager = manager;
    }





    @Override
    public NGTemplateEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_template_edit_item, parent, false);

        ImageView photoView = (ImageView) rootView.findViewById(R.id.iv_photo);
        TextView indexView = (TextView) rootView.findViewById(R.id.tv_index);
        TextView durationView = (TextView) rootView.findViewById(R.id.tv_duration);
        ImageView ivLock = (ImageView) rootView.findViewById(R.id.iv_lock);
        ImageView ivEdit = (ImageView) rootView.findViewById(R.id.iv_edit);
        View highView = (View) rootView.findViewById(R.id.iv_highlight);
        View bgTriangle = (View) rootView.findViewById(R.id.bg_triangle);
        View highDefautView = rootView.findViewById(R.id.iv_highlight_defaut);
        TextView tvEdit = (TextView) rootView.findViewById(R.id.tv_edit_tip);

        NGTemplateEditViewHolder holder = new NGTemplateEditViewHolder(rootView, photoView, indexView, durationView, ivLock, ivEdit, highView,
                bgTriangle, highDefautView, tvEdit);
        holder.setCallback(new NGTemplateEditViewHolder.OnItemCallback() {
            @Override
            public void onPhotoClick(NGTemplateEditViewHolder holder, int position) {
                if (mItemViewCallback != null) {
                    // The holder's position indexes the list directly, so it has to be within the
                    // current list when the tap arrives.
                    mItemViewCallback.onItemPhotoClick(holder.itemView, mDataList.get(position), position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NGTemplateEditViewHolder holder, int position) {


    }

    @Override
    public void onBindViewHolder(@NonNull NGTemplateEditViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full bind; the "update" payload from updateState goes to
        // updateDataPayload together with the payload list.
        if (payloads.isEmpty()) {
            if (mDataList != null && position < mDataList.size()) {
                MediaInfo mediaInfo = mDataList.get(position);
                if (mediaInfo != null) {
                    holder.updateData(position, mediaInfo);
                }
            }
        } else {
            if (mDataList != null && position < mDataList.size()) {
                MediaInfo mediaInfo = mDataList.get(position);
                if (mediaInfo != null) {
                    holder.updateDataPayload(position, mediaInfo, payloads);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }


    /**
     * Appends, redraws everything, then adds the duration and reports it; example with
     * mMaxDuration 60000: a total of 58000 plus 3000 gives 61000 and max true.
     */
    public void addMedia(MediaInfo mediaInfo) {
        mDataList.add(mediaInfo);
        notifyDataSetChanged();
        mCurrDuration += mediaInfo.duration;
        if (mItemViewCallback != null) {
            if (mCurrDuration > mMaxDuration) {
                mItemViewCallback.onDurationChange(mCurrDuration, true);
            } else {
                mItemViewCallback.onDurationChange(mCurrDuration, false);
            }
        }
    }

    /**
     * Null or empty input is ignored; otherwise each clip goes through addMedia, so the list is
     * redrawn and the callback fires once per clip.
     */
    public void addMediaList(List<MediaInfo> mediaInfos) {
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            for (MediaInfo info : mediaInfos) {
                addMedia(info);
            }
        }
    }

    /**
     * Subtracts the clip's duration, removes it and redraws the list, then reports the new total.
     */
    private void removeIndex(int pos) {

        MediaInfo mediaInfo = mDataList.get(pos);
        if (mediaInfo != null) {
            mCurrDuration -= mediaInfo.duration;
            mDataList.remove(pos);
            notifyDataSetChanged();
            if (mItemViewCallback != null) {
                if (mCurrDuration > mMaxDuration) {
                    mItemViewCallback.onDurationChange(mCurrDuration, true);
                } else {
                    mItemViewCallback.onDurationChange(mCurrDuration, false);

                }
            }
        }
    }

    /**
     * Replaces the clip at position without adjusting mCurrDuration; positions at or past the list
     * size are ignored.
     */
    public void updateMedia(int position, MediaInfo mediaInfo) {
        if (mDataList != null && position < mDataList.size()) {
            mDataList.set(position, mediaInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the chosen row's state and resets every other row to normal unless it is locked.
     * Example: states 2, 1, 0 with updateState(2, 1) become 2, 0, 1. A position at or past the
     * list size changes nothing.
     */
    public void updateState(int position,int state) {
        if (mDataList != null && position < mDataList.size()) {
            for (int i=0;i<mDataList.size();i++){
                MediaInfo mediaInfo=mDataList.get(i);
                if (i==position){
                    mediaInfo.state=state;
                }else {
                    if (mediaInfo.state != STATE_LOCK){
                        mediaInfo.state=0;
                    }
                }

                // Stores back the same object, whose state was changed in place.
                mDataList.set(i,mediaInfo);
            }
            notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() + 1, "update");
        }
    }





    /**
     * Swaps the two clips and notifies only the move; unlike the selected-clip adapter, no change
     * notification follows.
     */
    public void swap(int fromPos, int toPos) {
        Collections.swap(mDataList, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
    }

    /**
     * Takes holders from the selected-clip list, reads their adapter positions, swaps the clips
     * and updates the holders' stored positions before notifying the move.
     */
    public void swap(NGSelectedMediaViewHolder sourceViewHolder, NGSelectedMediaViewHolder targetViewHolder) {

        int fromPos = sourceViewHolder.getAdapterPosition();
        int toPos = targetViewHolder.getAdapterPosition();
        Collections.swap(mDataList, fromPos, toPos);
        sourceViewHolder.updatePosition(toPos);
        targetViewHolder.updatePosition(fromPos);
        notifyItemMoved(fromPos, toPos);
    }


    /**
     * Replaces the clip's share of the total with the new duration without storing it in the clip.
     * The position is not range-checked, so it must be a valid index. Example: total 40000, clip
     * 10000, new 6000 gives 36000.
     */
    public void changeDurationPosition(int position, long duration) {
        MediaInfo mediaInfo = mDataList.get(position);
        if (mediaInfo != null) {
            mCurrDuration -= mediaInfo.duration;
            mCurrDuration += duration;
            if (mItemViewCallback != null) {
                if (mCurrDuration > mMaxDuration) {
                    mItemViewCallback.onDurationChange(mCurrDuration, true);
                } else {
                    mItemViewCallback.onDurationChange(mCurrDuration, false);
                }
            }
            notifyItemChanged(position);
        }
    }


    /**
     * Relies on the equals of MediaInfo through List.contains.
     */
    public boolean contains(MediaInfo mediaInfo) {
        return mDataList.contains(mediaInfo);
    }

    public interface OnItemViewCallback {

        /**
         * max is true only when the total is strictly greater than mMaxDuration.
         */
        void onDurationChange(long currDuration, boolean max);

        void onItemPhotoClick(View view, MediaInfo mediaInfo, int position);
    }

    public void setItemViewCallback(OnItemViewCallback mItemViewCallback) {
        this.mItemViewCallback = mItemViewCallback;
    }
}
