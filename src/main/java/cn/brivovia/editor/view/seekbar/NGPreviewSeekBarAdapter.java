/*
 * Feeds a horizontal RecyclerView that shows a video as a strip of frame thumbnails, with a
 * transparent spacer cell before and after the thumbnails. Adapter position p in 1..mCount shows
 * the frame at the middle of time slot p-1, and each clip's span is moved up by one to match
 * because of the leading spacer. Frames come from the thumbnail fetcher, are cached by position,
 * and are shown only if the cell still holds that position when the frame arrives. Clicks on a
 * thumbnail or on a transition button are mapped to a clip index and passed to the ClickCallback.
 */
package cn.brivovia.editor.view.seekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.SizeUtil;
import com.selberix.android.videorecsdk.common.eventbus.EventBus;
import com.selberix.android.videorecsdk.common.events.SeekBarAdapterEvent;
import com.selberix.android.videorecsdk.common.image.NGImageView;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

import java.util.ArrayList;
import java.util.List;

public class NGPreviewSeekBarAdapter extends RecyclerView.Adapter {
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_THUMBNAIL = 3;
    private static final int VIEW_TYPE_TRANSITION = 4;
    // 缓存指定position的bitmap
    private SparseArray<Bitmap> mCacheBitmaps = new SparseArray<>();
    /**
     * Number of thumbnail cells; the adapter holds two more cells for the spacers, or none when
     * this is zero.
     */
    private int mCount;
    /**
     * Length of one thumbnail's time slot, in the unit of totalDuration, computed with integer
     * division.
     */
    private long mInterval;
    private AliyunIThumbnailFetcher mFetcher;
    private int mImageW;
    private int mImageH;
    private int mScreenWidth;
    private Context mContext;
    /**
     * Transition cells appear only while this is zero or negative.
     */
    private int mTabIndex;
    private EditorViewService mEditorViewService;
    private ClickCallback mClickCallback;
    /**
     * Clip ranges in adapter positions, both ends inclusive, rebuilt from the span items on every
     * constructor or setData call.
     */
    private List<ClipItem> mClipItems = new ArrayList<>();
    private PreviewSeekBarItemDecoration mItemDecoration;
    private boolean mInCutMode = false;
    private boolean isShowCover = true;
    private String headImgPath;
    private boolean isShowEditor = false;
    private boolean isShowTransition = false;

    public void setShowEditor(boolean showEditor) {
        this.isShowEditor = showEditor;
    }

    public void setShowTransition(boolean showTransition) {
        this.isShowTransition = showTransition;
    }

    public void setThumbPath(String thumbnailPath){
        this.headImgPath = thumbnailPath;
        notifyItemChanged(0);
    }

    /**
     * Receives the clip index that was hit, the adapter position that was tapped and an end
     * position that this adapter always passes as 0.
     */
    public interface ClickCallback {
        void onThumbnailClick(int index, int position, int endPos);

        void onTransitionClick(int index, int position, int endPos);
    }

    /**
     * Notifies the whole data set so that every visible cell is bound again.
     */
    public void setShowCover(boolean showCover) {
        isShowCover = showCover;
        notifyDataSetChanged();
    }

    /**
     * count must not be zero, because the slot length is totalDuration / count; for example, 10000
     * over 10 cells gives 1000 per slot.
     */
    public NGPreviewSeekBarAdapter(Context context, int count, int totalDuration, AliyunIThumbnailFetcher fetcher, int screenWidth, int imageW, int imageH, int tabIndex, List<PreviewSeekBarItemDecoration.SpanItem> thumbnailBars, EditorViewService editorViewService, PreviewSeekBarItemDecoration itemDecoration) {
        mContext = context;
        if (EventBus.getDefault().isRegistered(false)) {
            EventBus.getDefault().register(this);
        }
        initEndPosSets(thumbnailBars);
        mInterval = totalDuration / count;
        mFetcher = fetcher;
        mCount = count;
        mImageW = imageW;
        mImageH = imageH;
        mScreenWidth = screenWidth;
        mTabIndex = tabIndex;
        mFetcher.setParameters(imageW, imageH,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE,
                1);
        mEditorViewService = editorViewService;
        mItemDecoration = itemDecoration;
    }

    /**
     * Replaces the source and its sizes, but does not notify the RecyclerView, so the caller has
     * to trigger the refresh; mTabIndex and the item decoration stay unchanged.
     */
    public void setData(Context context, int count, int totalDuration, AliyunIThumbnailFetcher fetcher, int screenWidth, int imageW, int imageH, List<PreviewSeekBarItemDecoration.SpanItem> thumbnailBars) {
        mContext = context;
        mScreenWidth = screenWidth;
        mInterval = totalDuration / count;
        // Cached frames are keyed only by position, so the new interval or fetcher would make them
        // show the wrong times.
        mCacheBitmaps.clear();
        initEndPosSets(thumbnailBars);
        mImageW = imageW;
        mImageH = imageH;
        mFetcher = fetcher;
        mCount = count;
        mFetcher.setParameters(imageW, imageH,
                AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE, 1);
        mScreenWidth = screenWidth;
    }

    /**
     * Converts the span items to adapter positions: a span 0..4 becomes positions 1..5, because
     * position 0 is the header spacer.
     */
    private void initEndPosSets(List<PreviewSeekBarItemDecoration.SpanItem> ranges) {
        mClipItems.clear();
        for (PreviewSeekBarItemDecoration.SpanItem spanItem : ranges) {
            ClipItem clipItem = new ClipItem();
            clipItem.startPos = spanItem.startPos + 1;
            clipItem.endPos = spanItem.endPos + 1;
            mClipItems.add(clipItem);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageViewHolder holder;
        View view;
        ViewGroup.LayoutParams layoutParams;
        switch (viewType) {
            // Half a screen wide, so the strip can scroll the first thumbnail to the horizontal
            // center.
            case VIEW_TYPE_HEADER:
                view = new View(parent.getContext());
                layoutParams = new ViewGroup.LayoutParams(SizeUtil.INSTANCE.getScreenWidth(view.getContext()) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(Color.TRANSPARENT);
                holder = new ImageViewHolder(view);
                break;
            // Half of mScreenWidth plus 10dp, so the last thumbnail can also reach the center,
            // with a small extra margin.
            case VIEW_TYPE_FOOTER:
                view = new View(parent.getContext());
                layoutParams = new ViewGroup.LayoutParams(mScreenWidth / 2 + ViewUtils.dpToPxInt(mContext, 10), ViewGroup.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);
                view.setBackgroundColor(Color.TRANSPARENT);
                holder = new ImageViewHolder(view);
                break;
            // The transition layout supplies both the frame view and the transition button;
            // thumbnail cells leave ivTransition null.
            case VIEW_TYPE_TRANSITION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_seek_bar_transition_item, parent, false);
                holder = new ImageViewHolder(view);
                holder.mIvThumbnail = (NGImageView) view.findViewById(R.id.itemFrameView);
                holder.ivTransition = (NGImageView) view.findViewById(R.id.transition_add_view);
                break;
            case VIEW_TYPE_THUMBNAIL:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_seek_bar_item, parent, false);
                holder = new ImageViewHolder(view);
                holder.mIvThumbnail = (NGImageView) view.findViewById(R.id.itemFrameView);
                // The layout params are changed in place, before the view is laid out, so each
                // thumbnail takes the width the fetcher was given.
                ViewGroup.LayoutParams thumbnailParams = holder.mIvThumbnail.getLayoutParams();
                thumbnailParams.width = mImageW;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The spacer cells have no frame view, so they are never bound.
        if (position == 0 || position == getItemCount() - 1) {
            return;
        }
        ((ImageViewHolder) holder).onBindViewHolder(position);
    }

    public void update() {

    }

    @Override
    public int getItemCount() {
        // With no thumbnails even the spacers are dropped, which leaves the strip empty.
        if (mCount == 0) {
            return 0;
        }
        return (mCount + 2);
    }

    @Override
    public int getItemViewType(int position) {
        // A thumbnail at the start of any clip except the first (start 1) becomes a transition
        // cell. This check runs before the header and footer checks.
        if (mTabIndex <= 0) {
            for (ClipItem e : mClipItems) {
                if (e.startPos == position && e.startPos != 1) {
                    return VIEW_TYPE_TRANSITION;
                }
            }
        }

        if (position == 0) {
            return VIEW_TYPE_HEADER;
        }
        if (position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_THUMBNAIL;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears the old frame so a reused cell does not show another position's image while its
        // new frame loads.
        if (holder instanceof ImageViewHolder) {
            if (((ImageViewHolder) holder).mIvThumbnail != null) {
                ((ImageViewHolder) holder).mIvThumbnail.setImageBitmap(null);
            }
        }else if(holder instanceof HeadViewHolder){
            if (((HeadViewHolder) holder).imageView != null) {
                ((HeadViewHolder) holder).imageView.setImageBitmap(null);
            }
        }
    }


    /**
     * One clip's range of thumbnail cells, in adapter positions with both ends inclusive.
     */
    class ClipItem {
        public int startPos;
        public int endPos;
    }

    /**
     * 请求生成图片，并缓存起来
     */
    private void requestFetchThumbnail(int index) {
        // Takes the middle of the slot: with an interval of 1000, index 3 asks for time 2*1000 +
        // 500 = 2500.
        long[] times = new long[]{(index - 1) * mInterval + mInterval / 2};
        L.d("requestFetchThumbnail请求缓存: ");
        mFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            private int vecIndex = 1;

            @Override
            public void onThumbnailReady(Bitmap frameBitmap, long time) {
                if (frameBitmap == null || frameBitmap.isRecycled()) {
                    return;
                }
                // Only fills the cache; no view is updated here, so a later bind finds the frame
                // already present.
                mCacheBitmaps.put(index, frameBitmap);
                L.d("缓存ThumbnailReady put，time = " + time / 1000 + ", position = " + index);
            }

            @Override
            public void onError(int errorCode) {
                L.d("requestThumbnailImage error msg: " + errorCode);
            }
        });

    }

    /**
     * Uses the cached frame when one is present; otherwise it fetches the frame, shows it and
     * caches it. The frame is shown only while the cell still holds the requested position.
     */
    private void requestFetchThumbnail(final ImageView imageView, final NGImageView ivTransition, int pos) {
        long[] times = new long[]{(pos - 1) * mInterval + mInterval / 2};
        final int position = pos;
        // Records which position this view was bound for, so a late callback can tell whether the
        // cell was recycled in the meantime.
        imageView.setTag(R.id.itemFrameView, position);
        L.d("PreviewSeekBar### load bitmap:" + position);
        Bitmap bitmap = mCacheBitmaps.get(position);
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            L.d("requestThumbnailImage() times :" + times[0] + " ,position = " + position);
            mFetcher.requestThumbnailImage(times, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                @Override
                public void onThumbnailReady(Bitmap frameBitmap, long time) {
                    if (frameBitmap == null || frameBitmap.isRecycled()) {
                        return;
                    }
                    L.e("onThumbnailReady  put: " + position + " ,l = " + time / 1000);
                    // The tag is compared with the captured position; if they differ, the cell now
                    // shows another position and keeps its image.
                    if (Integer.valueOf(position).equals(imageView.getTag(R.id.itemFrameView))) {
                        imageView.setImageBitmap(frameBitmap);
                    }
                    // The frame is cached even when it is not shown, so the next bind of this
                    // position skips the fetch.
                    mCacheBitmaps.put(position, frameBitmap);
                }

                @Override
                public void onError(int errorCode) {
                    L.e("requestThumbnailImage error msg: " + errorCode);
                }
            });
        }
    }

    public void setClickCallback(ClickCallback clickCallback) {
        mClickCallback = clickCallback;
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public NGImageView mIvThumbnail;
        public NGImageView ivTransition;
        public ViewGroup mLeftViewGroup;
        public ViewGroup mRightViewGroup;
        public ViewGroup mrlTransition;
        public ImageView ivTopLine;
        public ImageView ivBottomLine;
        public ImageView ivLeftLine;
        public ImageView ivRightLine;

        ImageViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Binds the frame for this position and sets click listeners that capture the position;
         * transition cells also get an icon and a listener for the transition button.
         */
        public void onBindViewHolder(final int position) {
            // Integer division gives 0 when totalDuration is smaller than count (for example 5
            // over 10), so the fetcher's own total duration is used instead.
            if (mInterval == 0) {
                mInterval = mFetcher.getTotalDuration() / mCount;
            }
            requestFetchThumbnail(mIvThumbnail, ivTransition, position);
            mIvThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int index = 0; index < mClipItems.size(); index++) {
                        ClipItem e = mClipItems.get(index);
                        if (position >= e.startPos && position <= e.endPos) {
                            // The callback is skipped when this clip's first position equals the
                            // decoration's current start plus one (decoration spans lack the
                            // header offset), so tapping the selected clip does nothing. Only a
                            // reported hit ends the loop.
                            if (mClickCallback != null) {
                                // 点击当前已选中的片段时不回调
                                if (mItemDecoration.getCurrentStartPos() + 1 != getClipFirstIndexByPostion(position)) {
                                    L.d("mIvThumbnail click clip index: " + index);
                                    mClickCallback.onThumbnailClick(index, position, 0);
                                    break;
                                }
                            }

                        }
                    }
                }
            });
            // Null for plain thumbnail cells, which end binding here.
            if (ivTransition == null) {
                return;
            }
            ivTransition.setVisibility(View.VISIBLE);
            // Finds the clip that starts at this cell and shows the transition icon or the add
            // icon, depending on whether the transition before that clip is set.
            for (int index = 0; index < mClipItems.size(); index++) {
                ClipItem e = mClipItems.get(index);
                if (position != e.startPos) {
                    continue;
                }
                // The transition before clip index sits between clip index-1 and clip index, so
                // the engine is asked about index-1.
                boolean hasTransitionFlag = hasTransition(index - 1);
                if (hasTransitionFlag) {
                    ivTransition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ng_ic_edit_transition_little_white));
                } else {
                    ivTransition.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ng_ic_edit_add_little_white));
                }
                break;
            }

            ivTransition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickCallback != null) {
                        // Reports the clip before the one containing this position. The transition
                        // cell is at a clip's start and not at position 1, so a clip at position 6
                        // in clip 1 gives index 0.
                        for (int i = 0; i < mClipItems.size(); i++) {
                            ClipItem e = mClipItems.get(i);
                            if (position >= e.startPos && position <= e.endPos) {
                                L.d("ivTransition click clip index " + (i - 1));
                                // i is 0 only for the first clip, whose start is never a
                                // transition cell, so a -1 here would need overlapping or unusual
                                // ranges.
                                mClickCallback.onTransitionClick(i - 1, position, 0);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns false when the service or its engine is missing; otherwise true only if the engine's
     * transition value at index is positive.
     */
    private boolean hasTransition(int index) {
        boolean hasTransition = false;
        if (mEditorViewService != null && mEditorViewService.getVideoProcessEngine() != null) {
            if (mEditorViewService.getVideoProcessEngine().getTransition(index) > 0) {
                hasTransition = true;
            } else {
                hasTransition = false;
            }
        }
        L.d("hasTransition: " + hasTransition + ", clipIndex: " + index);
        return hasTransition;
    }

    /**
     * Returns the start position of the clip after index. It returns 0 when index is negative or
     * there is no clip after it.
     */
    public int getPositionByClipIndex(int index) {
        int position = 0;
        // The loop stops before the last clip because it reads clip i+1: with starts 1, 6, 11,
        // index 0 gives 6, index 1 gives 11 and index 2 gives 0.
        for (int i = 0; i < mClipItems.size() - 1; i++) {
            if (i == index) {
                position = mClipItems.get(i + 1).startPos;
                break;
            }
        }
        L.d("getPositionByClipIndex: " + position + ", clipIndex: " + index);
        return position;
    }

    /**
     * Returns the start position of the clip that contains position, or 0 when no clip contains
     * it; if ranges overlap, the last matching clip wins.
     */
    public int getClipFirstIndexByPostion(int position) {
        int firstPostion = 0;
        for (ClipItem e : mClipItems) {
            if (position <= e.endPos && position >= e.startPos) {
                firstPostion = e.startPos;
            }
        }
        L.d("getClipIndexPosition: " + firstPostion);
        return firstPostion;
    }


    /**
     * Holds a header cell that sizes itself to half the screen and posts an event on the default
     * EventBus when its root is tapped.
     */
    public static class HeadViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private LinearLayout rootView;
        private TextView addTV;
        private LinearLayout contentLayout;

        HeadViewHolder(View itemView) {
            super(itemView);
            // Same half-screen width as the spacer header, so swapping one for the other keeps the
            // strip's scroll offset unchanged.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(SizeUtil.INSTANCE.getScreenWidth(itemView.getContext()) / 2, ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(layoutParams);
            itemView.setBackgroundColor(Color.TRANSPARENT);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            addTV = (TextView) itemView.findViewById(R.id.add_tv);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.head_content_layout);
            // The click posts a SeekBarAdapterEvent instead of calling ClickCallback, so listeners
            // on the default EventBus handle it.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new SeekBarAdapterEvent(0, true, false));
                }
            });
        }
    }
}
