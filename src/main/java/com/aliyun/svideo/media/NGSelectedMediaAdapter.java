/*
 * Backs a horizontal list of picked clips laid against a template: each row pairs a clip with the
 * template segment at the same index, and the row displays that segment's duration. Picks enter
 * through addMedia or updateEmptyMedia and leave through removeMedia, and swap reorders them; each
 * of these notifies the RecyclerView of what changed. Whenever the running total changes and a
 * callback is set, the new sum is compared with mMaxDuration and reported through
 * OnItemViewCallback. After a slot is filled or replaced, updateCandidateData moves the candidate
 * flag on, and the layout manager given at construction limits that refresh to the visible rows.
 */
package com.aliyun.svideo.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.director.render.VideoSegmentForm;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.video.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the selected clips as slots. A slot whose id is 0 is empty, and the first empty slot is
 * the candidate that the next pick fills. mCurrDuration is a running total kept by the add, fill,
 * remove and duration-change calls. It is not recomputed from the list.
 */
public class NGSelectedMediaAdapter extends RecyclerView.Adapter<NGSelectedMediaViewHolder> {
    /**
     * Slots in display order; row i is bound with the template segment at index i.
     */
    private List<MediaInfoEx> mDataList = new ArrayList<>();
    /**
     * Template segments that give each slot its target duration; setTemplateTimeList appends, so a
     * second call adds to the existing segments rather than replacing them.
     */
    private List<VideoSegmentForm> mTemplateFormList = new ArrayList<>();
    /**
     * Sum of durations added and removed through this adapter's methods; compared with
     * mMaxDuration to set the over-limit flag sent to onDurationChange.
     */
    private long mCurrDuration;
    private long mMaxDuration;

    private OnItemViewCallback mItemViewCallback;

    /**
     * Index of the last slot flagged as candidate by updateCandidateData; it keeps its old value
     * when no empty slot is left.
     */
    private int candidatePosition;
    /**
     * Used only to find the visible range that updateCandidateData refreshes.
     */
    private CenterLayoutManager layoutManager;


    public NGSelectedMediaAdapter(long maxDuration, CenterLayoutManager manager) {
        mMaxDuration = maxDuration;
        layoutManager = manager;
    }

    public void setMaxDuration(long maxDuration) {
        this.mMaxDuration = maxDuration;
    }

    public void setTemplateTimeList(List<VideoSegmentForm> list) {
        mTemplateFormList.addAll(list);
    }

    @Override
    public NGSelectedMediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.alivc_svideo_import_layout_selected_video_item, parent, false);

        ImageView photoView = (ImageView) rootView.findViewById(R.id.iv_photo);
        ImageView deleteView = (ImageView) rootView.findViewById(R.id.iv_delete);
        TextView indexView = (TextView) rootView.findViewById(R.id.tv_index);
        TextView tvDuration = (TextView) rootView.findViewById(R.id.tv_duration);
        View highView = rootView.findViewById(R.id.view_highlight);
        View maskView = rootView.findViewById(R.id.view_mask);

        NGSelectedMediaViewHolder holder = new NGSelectedMediaViewHolder(rootView, photoView, deleteView, indexView, tvDuration, highView, maskView);
        holder.setCallback(new NGSelectedMediaViewHolder.OnItemCallback() {
            @Override
            public void onPhotoClick(NGSelectedMediaViewHolder holder, int position) {
                // The position comes from the holder's stored mPosition, so it is range-checked
                // before indexing the list.
                if (mItemViewCallback != null && position < mDataList.size() && position >= 0) {
                    mItemViewCallback.onItemPhotoClick(mDataList.get(position), position);
                }
            }

            @Override
            public void onItemDelete(NGSelectedMediaViewHolder holder, int position) {
                // The callback is told first, while the item is still in the list, and then the
                // item is removed by object; this path sends no RecyclerView notification and does
                // not adjust mCurrDuration.
                if (position < mDataList.size() && position >= 0) {
                    MediaInfoEx mediaInfo = mDataList.get(position);
                    if (mItemViewCallback != null) {
                        mItemViewCallback.onItemDeleteClick(mediaInfo);
                    }
                    mDataList.remove(mediaInfo);
                }
            }
        });
        return holder;
    }

    /**
     * Returns the index of the first slot with id 0; when no slot is empty it also returns 0, so a
     * result of 0 alone does not show that slot 0 is empty.
     */
    public int getFirstEmptyIndex() {
        int index = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfo info = mDataList.get(i);
            if (info.id == 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which also handles the
     * full bind.
     */
    @Override
    public void onBindViewHolder(NGSelectedMediaViewHolder holder, int position) {
    }

    @Override
    public void onBindViewHolder(NGSelectedMediaViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which also loads the thumbnail; the "update"
        // payload from updateCandidateData takes the second branch, which redraws state without
        // reloading the image.
        if (payloads.isEmpty()) {
            if (mDataList != null && mTemplateFormList != null) {
                if (position < mDataList.size()) {
                    MediaInfoEx info = mDataList.get(position);
                    if (info != null) {
                        // With no templates every slot gets 0, which hides the mask and duration
                        // label; otherwise the template at the same position supplies the
                        // duration, so the template list must be at least as long as the slot
                        // list.
                        holder.updateData(position, info, mTemplateFormList.isEmpty() ? 0 : mTemplateFormList.get(position).getDuration());
                    }
                }
            }
        } else {
            if (mDataList != null && mTemplateFormList != null) {
                if (position < mDataList.size()) {
                    MediaInfoEx info = mDataList.get(position);
                    if (info != null) {
                        holder.updateDataPayload(position, info, mTemplateFormList.isEmpty() ? 0 : mTemplateFormList.get(position).getDuration(), payloads);
                    }
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Counts slots with a nonzero id; empty placeholders are skipped.
     */
    public int getMediaItemCount() {
        int count = 0;
        if (mDataList != null && !mDataList.isEmpty()) {
            for (MediaInfo info : mDataList) {
                if (info.id != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Recomputes the total from filled slots on each call; example: durations 4000, an id-0
     * placeholder and 6000 give 10000, whatever the placeholder's own duration is.
     */
    public long getAllMediaDuration() {
        long allDuration = 0L;
        if (mDataList != null && !mDataList.isEmpty()) {
            for (MediaInfo info : mDataList) {
                if (info.id != 0) {
                    allDuration += info.duration;
                }
            }
        }
        return allDuration;
    }

    /**
     * Appends a slot at the end and adds its duration to the total; example with mMaxDuration
     * 30000: a total of 25000 plus an 8000 clip gives 33000, reported with max true.
     */
    public void addMedia(MediaInfoEx mediaInfo) {
        mDataList.add(mediaInfo);
        notifyItemInserted(getItemCount() - 1);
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
     * Fills the first empty slot with the picked clip and returns its index, or -1 when every slot
     * is filled, in which case nothing changes and no callback fires.
     */
    public int updateEmptyMedia(MediaInfoEx mediaInfoEx) {
        int selectedPos = -1;
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfo info = mDataList.get(i);
            if (info.id == 0) {
                selectedPos = i;
                break;
            }
        }
        if (selectedPos >= 0) {
            mDataList.set(selectedPos, mediaInfoEx);
            notifyItemChanged(selectedPos);
            // Runs after the slot is set, so the candidate flag moves past the slot just filled to
            // the next empty one.
            updateCandidateData();
            mCurrDuration += mediaInfoEx.duration;
            if (mItemViewCallback != null) {
                if (mCurrDuration > mMaxDuration) {
                    mItemViewCallback.onDurationChange(mCurrDuration, true);
                } else {
                    mItemViewCallback.onDurationChange(mCurrDuration, false);
                }
            }
        }
        return selectedPos;
    }

    /**
     * Finds the slot by reference equality, not equals, replaces it and recomputes the candidate;
     * mCurrDuration is not touched here.
     */
    public void updateMedia(MediaInfoEx old, MediaInfoEx mediaInfo) {
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfo info = mDataList.get(i);
            if (info == old) {
                mDataList.set(i, mediaInfo);
                notifyItemChanged(i);
                updateCandidateData();
                break;
            }
        }
    }

    /**
     * Matches by reference and removes only the first such slot; if the item is absent, nothing
     * happens.
     */
    public void removeMedia(MediaInfoEx mediaInfo) {
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfoEx info = mDataList.get(i);
            if (info == mediaInfo) {
                removeIndex(i);
                break;
            }
        }
    }

    /**
     * Walks every slot, flags only the first one with id 0 as candidate, clears the flag on the
     * rest and reports that slot's template duration. Example: ids 7, 0, 0 with templates 3000,
     * 5000, 2000 flag slot 1 and send onCandidateChange(5000, 1).
     */
    public void updateCandidateData() {
        boolean findCandidate = false;
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfoEx tmp = mDataList.get(i);
            if (findCandidate == false && mDataList.get(i).id == 0) {
                findCandidate = true;
                tmp.isCandidate = true;
                candidatePosition = i;
                //更新当前页面的时长
                if (i < mTemplateFormList.size() && mItemViewCallback != null) {
                    mItemViewCallback.onCandidateChange(mTemplateFormList.get(i).getDuration(), i);
                }
            } else {
                tmp.isCandidate = false;
            }
            mDataList.set(i, tmp);
        }
        // Refreshes the rows the layout manager reports as visible with the "update" payload, so
        // bound rows redraw their highlight without reloading thumbnails.
        notifyItemRangeChanged(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() + 1, "update");
    }

    public int getCandidatePosition() {
        return candidatePosition;
    }

    /**
     * Returns the first empty slot itself, the same slot updateCandidateData flags, or null when
     * every slot is filled.
     */
    public MediaInfoEx getCandidateMediaInfo() {
        for (int i = 0; i < mDataList.size(); i++) {
            MediaInfoEx tmp = mDataList.get(i);
            if (tmp.id == 0) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Subtracts the slot's duration before removing it, then redraws the whole list because the
     * index label of every later row shifts.
     */
    private MediaInfo removeIndex(int pos) {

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
        return mediaInfo;
    }

    /**
     * Besides the move, both positions are marked changed so their rows rebind and show their new
     * 1-based index.
     */
    public void swap(int fromPos, int toPos) {
        Collections.swap(mDataList, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        notifyItemChanged(fromPos);
        notifyItemChanged(toPos);
    }

    /**
     * The holders' stored positions are swapped too, because click callbacks report mPosition
     * rather than the live adapter position.
     */
    public void swap(NGSelectedMediaViewHolder sourceViewHolder, NGSelectedMediaViewHolder targetViewHolder) {

        int fromPos = sourceViewHolder.getAdapterPosition();
        int toPos = targetViewHolder.getAdapterPosition();
        Collections.swap(mDataList, fromPos, toPos);
        sourceViewHolder.updatePosition(toPos);
        targetViewHolder.updatePosition(fromPos);
        notifyItemMoved(fromPos, toPos);
        notifyItemChanged(fromPos);
        notifyItemChanged(toPos);

    }


    /**
     * Replaces the slot's share of the running total with a new duration without writing it into
     * the item; example: total 20000, slot 5000, new 3000 gives 18000. Positions at or past the
     * list size are ignored.
     */
    public void changeDurationPosition(int position, long duration) {
        if (mDataList.size() > position) {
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

    }


    /**
     * Uses equals through List.contains, unlike the reference matching in updateMedia and
     * removeMedia.
     */
    public boolean contains(MediaInfoEx mediaInfo) {
        return mDataList.contains(mediaInfo);
    }

    public interface OnItemViewCallback {

        /**
         * currDuration is the running total; max is true only when it is strictly greater than
         * mMaxDuration.
         */
        void onDurationChange(long currDuration, boolean max);

        void onItemPhotoClick(MediaInfoEx mediaInfo, int position);

        void onItemDeleteClick(MediaInfoEx mediaInfo);

        /**
         * Receives the template duration at the new candidate slot and that slot's index.
         */
        void onCandidateChange(long templeDuration, int candidatePosition);
    }

    public void setItemViewCallback(OnItemViewCallback mItemViewCallback) {
        this.mItemViewCallback = mItemViewCallback;
    }
}
