/*
 * Feeds a RecyclerView of gallery media in one view type and tracks one activated item. Media
 * whose duration is below a template time is greyed out. setData replaces the list and refreshes
 * everything, while updateTemplateState diffs the same list under the old and new template times,
 * so only items whose short-or-not state flips are rebound. Tile clicks go through the adapter's
 * own onClick, which blocks short videos. The preview icon calls a separate listener guarded
 * against fast double taps. The active position starts at 0 and is moved by media id.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.util.DiffUtil;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.video.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册媒体列表Adapter的定义
 */
public class NGGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_ITEM_MEDIA = 1;


    private Context mContext;
    private List<MediaInfoEx> mDataList;
    private long mTemplateTime;

    public NGGalleryAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list becomes an empty one, so later scans need no null check. The caller's list
     * object itself is kept as the backing list.
     */
    public void setData(List<MediaInfoEx> mDataList) {
        if (mDataList != null) {
            this.mDataList = mDataList;
        } else {
            this.mDataList = new ArrayList<MediaInfoEx>();
        }
        notifyDataSetChanged();
    }

    /**
     * The new time is stored before the diff because rebinding after dispatchUpdatesTo reads
     * mTemplateTime. For example, with old 3000 and new 5000, a 4000 ms item flips to short and is
     * rebound, while a 2000 ms item is short both times and is left alone.
     */
    public void updateTemplateState(long newTemplateTime) {
        long oldTemplateTime = mTemplateTime;
        this.mTemplateTime = newTemplateTime;
        try {
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(
                new GalleryDiffCallBack(mDataList,
                    oldTemplateTime,
                    newTemplateTime), true);

            result.dispatchUpdatesTo(this);
        } catch (Exception e) {
            Log.e("GalleryAdapter", e.getMessage());
        }
    }

    /**
     * Stores the time without notifying, so visible items keep their old state until they are
     * rebound.
     */
    public void setTemplateTime(long time) {
        mTemplateTime = time;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }


    public void setOnPreviewClickListener(OnPreviewClickListener listener) {
        mOnPreviewClickListener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder tags its itemView with itself, and onClick relies on that tag to find the
        // clicked holder.
        GalleryItemViewHolder holder = new GalleryItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aliyun_svideo_import_item_qupai_gallery_media, parent, false), this);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the item at activeAdapterPosition is bound as activated.
        boolean actived = (activeAdapterPosition == position);
        ((GalleryItemViewHolder) holder).onBind(getItem(position), mTemplateTime, actived, mOnPreviewClickListener);
    }

    public MediaInfoEx getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM_MEDIA;
    }


    private OnPreviewClickListener mOnPreviewClickListener;
    private OnItemClickListener mOnItemClickListener;
    private int activeAdapterPosition = 0;

    /**
     * A null item maps to id -1, which is then searched for like any other id.
     */
    public int setActiveDataItem(MediaInfo dataItem) {
        return setActiveDataItem(dataItem == null ? -1 : dataItem.id);
    }

    /**
     * Returns the found position, or -1 when no item has the id. That -1 also becomes the active
     * position, leaving no item activated.
     */
    public int setActiveDataItem(int id) {
        int position = findDataPosition(id);
        setActiveAdapterItem(position, false);
        return position;
    }

    /**
     * force re-notifies even when the position is unchanged. The old row is notified only when it
     * differs and is non-negative, so moving from 2 to 5 rebinds both rows, while 5 to 5 with
     * force rebinds only row 5.
     */
    private void setActiveAdapterItem(final int adapterPosition, boolean force) {
        if (activeAdapterPosition != adapterPosition || force) {
            int oldPosition = activeAdapterPosition;
            activeAdapterPosition = adapterPosition;
            if (oldPosition != adapterPosition && oldPosition >= 0) {
                notifyItemChanged(oldPosition);
            }
            notifyItemChanged(adapterPosition);
        }
    }

    public int getActiveAdapterPosition() {
        return activeAdapterPosition;
    }

    /**
     * A linear scan that returns the first match, so with duplicate ids the earliest index wins.
     */
    public int findDataPosition(int id) {
        for (int i = 0; i < mDataList.size(); i++) {
            final MediaInfo dataItem = mDataList.get(i);
            if (dataItem.id == id) {
                return i;
            }
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        // Reports zero items until setData has supplied a list.
        return mDataList == null ? 0 : mDataList.size();
    }

    public class GalleryItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbImage;
        private ImageView mIvPreview;
        private TextView mTvDuration;
        private View mFlDurationMask;
        private NGGalleryAdapter mGalleryAdapter;
        /**
         * Copied in onBind, so each holder judges shortness against the template time current at
         * its last bind.
         */
        private long mTemplateTime;
        private TextView mTvTimeShort;
        private View mFlMask;

        /**
         * 绑定条目中的各个视图
         */
        public GalleryItemViewHolder(View itemView, NGGalleryAdapter adapter) {
            super(itemView);
            mGalleryAdapter = adapter;
            thumbImage = (ImageView) itemView.findViewById(R.id.draft_thumbnail);
            mIvPreview = itemView.findViewById(R.id.iv_preview_local);
            mTvDuration = itemView.findViewById(R.id.draft_duration);
            mFlDurationMask = itemView.findViewById(R.id.view_duration_mask);

            mFlMask = itemView.findViewById(R.id.fl_mask);
            mTvTimeShort = itemView.findViewById(R.id.tv_time_short);
            itemView.setTag(this);
        }


        /**
         * An id of 0 shows a placeholder drawable instead of loading an image.
         */
        public void setData(MediaInfo info) {
            if (info == null) {
                return;
            }
            if (info.id == 0) {
                thumbImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ng_empty_item_bg));
            } else {
                String thumbPath = info.thumbnailPath != null ? info.thumbnailPath : info.filePath;
                new ImageLoaderImpl().loadImage(mContext, thumbPath).error(info.filePath).into(thumbImage);
            }

            // A zero duration hides all time overlays, enables the view and returns early.
            long du = info.duration;
            if (du == 0) {
                mFlMask.setVisibility(View.GONE);
                mTvTimeShort.setVisibility(View.GONE);
                mFlDurationMask.setVisibility(View.GONE);
                itemView.setEnabled(true);
                mIvPreview.setEnabled(true);
                return;
            } else {
                onMetaDataUpdate((int)du);
            }

            // Media shorter than the template time gets the mask and short label and is disabled,
            // so tile and preview taps stop firing. With a template of 5000, a 4000 ms item is
            // disabled but a 5000 ms item is not.
            if (du < mTemplateTime) {
                mFlMask.setVisibility(View.VISIBLE);
                mTvTimeShort.setVisibility(View.VISIBLE);

                itemView.setEnabled(false);
                mIvPreview.setEnabled(false);
            } else {
                mFlMask.setVisibility(View.GONE);
                mTvTimeShort.setVisibility(View.GONE);

                itemView.setEnabled(true);
                mIvPreview.setEnabled(true);
            }

        }

        /***
         * data绑定回调
         *
         */

        public void onBind(MediaInfoEx info, long templateTime, boolean actived, OnPreviewClickListener listener) {
            // A fresh preview listener is attached on every bind so that it captures the current
            // item. The position is read only at click time.
            mTemplateTime = templateTime;
            mIvPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener == null || FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                        return;
                    }
                    listener.onPreviewClick(mGalleryAdapter, getAdapterPosition(), info, thumbImage);
                }
            });
            setData(info);
            itemView.setActivated(actived);
        }

        /***
         * 获取缩略图视图
         */
        public ImageView getThumbView() {
            return thumbImage;
        }

        public ImageView getPreviewView() {
            return mIvPreview;
        }

        private boolean onCheckFileExsitence(String filePath) {
            boolean exist = false;
            if (filePath == null) {
                return exist;
            }
            File file = new File(filePath);
            exist = file.exists();
            return exist;
        }

        /**
         * Milliseconds are rounded to whole seconds before splitting into minutes and seconds:
         * 89600 ms gives 90 s and shows 1:30, and 400 ms shows 0:00.
         */
        private void onMetaDataUpdate(int duration) {
            if (duration == 0) {
                return;
            }
            int seconds = Math.round(duration / 1000f);
            int minutes = seconds / 60;
            seconds = seconds % 60;
            // A negative duration hides the mask but still gets its text set.
            mFlDurationMask.setVisibility((duration > 0) ? View.VISIBLE : View.GONE);
            mTvDuration.setText(String.format("%d:%02d", minutes, seconds));
        }

    }


    /**
     * Compares a list with itself under two template times. The sizes match and every position
     * counts as the same item, so the diff yields only change events.
     */
    public static class GalleryDiffCallBack extends DiffUtil.Callback {
        private List<MediaInfoEx> mDataList;
        private long mNewTemplateTime;
        private long mOldTemplateTime;

        public GalleryDiffCallBack(List<MediaInfoEx> dataList, long oldTemplateTime, long newTemplateTime) {
            mDataList = dataList;
            mOldTemplateTime = oldTemplateTime;
            mNewTemplateTime = newTemplateTime;
        }

        @Override
        public int getOldListSize() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            MediaInfoEx mediaInfoEx = mDataList.get(oldItemPosition);
            // Contents differ only when the duration falls on opposite sides of the two times. A
            // 4000 ms item with old 3000 and new 5000 gives false then true, so it counts as
            // changed.
            return !((mediaInfoEx.duration < mOldTemplateTime) != (mediaInfoEx.duration < mNewTemplateTime));
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the tag set by the holder. A negative position means the holder is no longer bound,
        // so the click is dropped.
        final RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        final int adapterPosition = holder.getAdapterPosition();
        if (adapterPosition < 0) {
            return;
        }
        final MediaInfoEx dataItem = getItem(adapterPosition);
        ImageView mIvThumb = ((GalleryItemViewHolder) holder).getThumbView();
        if (mOnItemClickListener != null) {
            Log.d("active", "onItemClick");
            // Short videos are rejected through onError. Items whose mime type does not start with
            // video pass whatever their duration.
            if (dataItem.mimeType.startsWith("video") && dataItem.duration < mTemplateTime) {
                mOnItemClickListener.onError("视频时长过短,未能导入");
            } else {
                boolean handled = mOnItemClickListener.onItemClick(this, adapterPosition, dataItem, mIvThumb);
                if (!handled) {
                    Log.d("active", "onItemClick1");

                }
            }
        }
    }

    /**
     * onItemClick reports whether the click was handled; onError receives the message for a
     * rejected short video.
     */
    public interface OnItemClickListener {
        boolean onItemClick(NGGalleryAdapter adapter, int adapterPosition, MediaInfoEx dataItem, ImageView mIvThumb);

        void onError(String msg);
    }


    /**
     * 预览点击事件
     */
    public interface OnPreviewClickListener {
        boolean onPreviewClick(NGGalleryAdapter adapter, int adapterPosition, MediaInfoEx dataItem, ImageView mIvThumb);
    }
}
