/*
 * Backs a horizontal strip of video clips: each clip is bound to a thumbnail cell with selection
 * marker, duration or tail name, and add buttons. setData must run before the adapter is used,
 * since every count, view type and bind reads the list it stores. Tapping a thumbnail marks that
 * clip selected across the list, redraws everything and reports the clip to the listener.
 * Thumbnails come from the editor service's fetcher and are cached per path; a tag token on each
 * cell stops a late result from painting over a cell that was rebound meanwhile.
 */
package cn.brivovia.editor.view.seekbar;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brivovia.editor.entity.NGVideoClipInfo;

import com.selberix.android.videorecsdk.common.image.NGImageView;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;

import java.util.HashMap;
import java.util.List;

public class NGOpSeekBarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NGVideoClipInfo> mVideoList;
    private int mImageW;
    private boolean mNeedAdd;
    private int type;
    /**
     * Called from every click handler without a null check, so setData must supply a non-null
     * listener before any cell can be tapped.
     */
    private NGOpSeekBar.OpSeekBarChangeListener mListener;
    private EditorViewService mRoot;
    /**
     * Filled only by successful fetch callbacks and never cleared here; a clip whose path is
     * already present skips the fetcher entirely.
     */
    private HashMap<String, Bitmap> mCacheBitmaps = new HashMap<>();

    /**
     * Only stores references and refreshes nothing, so the caller must notify the adapter
     * afterwards; later edits to the same list show up on the next bind.
     */
    public void setData(EditorViewService root, int clipImageW, int clipImageH, List<NGVideoClipInfo> list, boolean needAdd,
                        NGOpSeekBar.OpSeekBarChangeListener listener, int type) {
        mVideoList = list;
        this.mNeedAdd = needAdd;
        mImageW = clipImageW;
        this.mListener = listener;
        this.mRoot = root;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Types 1 and 2 get the real cell layout; any other type gets an empty View whose holder
        // lookups all return null, which is why onBindViewHolder stops early for them.
        switch (viewType) {
            case 1:
            case 2:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_op_seek_bar_item, parent, false);
                holder = new VideoHolder(itemView);
                break;
            default:
                holder = new VideoHolder(new View(parent.getContext()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final NGVideoClipInfo info = mVideoList.get(position);

        // Every holder created above is a VideoHolder, so this cast succeeds even for the
        // placeholder type.
        final VideoHolder videoHolder = (VideoHolder) holder;
        if (holder.getItemViewType() != 1 && holder.getItemViewType() != 2) {
            return;
        }
        videoHolder.mSelectView.setVisibility(info.isSelected ? View.VISIBLE : View.GONE);
        videoHolder.mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAddClick(-1);
            }
        });
        videoHolder.mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching by id rather than by position, so every entry sharing the tapped id
                // ends up selected and all others are cleared.
                for (NGVideoClipInfo clipInfo : mVideoList) {
                    if (clipInfo.id == info.id) {
                        clipInfo.isSelected = true;
                    } else {
                        clipInfo.isSelected = false;
                    }
                }
                notifyDataSetChanged();
                mListener.onVideoClick(info);
            }
        });

        if (info.isTailVideo) {
            if (TextUtils.isEmpty(info.tailName)) {
                videoHolder.mTvDuration.setText("");
                videoHolder.mTvVideoName.setText("");
            } else {
                videoHolder.mTvDuration.setText("");
                videoHolder.mTvVideoName.setText(info.tailName);
            }

            // Clearing the tag makes any thumbnail request still pending for this recycled cell
            // fail its token check, so it cannot paint over the tail cell.
            videoHolder.mIvBg.setImageDrawable(null);
            videoHolder.itemView.setTag(null);
            videoHolder.mBtnAdd.setVisibility(View.GONE);
        } else {
            videoHolder.mTvDuration.setText(info.readableTime);
            videoHolder.mTvVideoName.setText("");
            videoHolder.mBtnAdd.setVisibility(View.VISIBLE);
            // posInAll is passed as the frame timestamp, but the cache is keyed by path alone, so
            // a cached bitmap is reused whatever the timestamp.
            requestFetchThumbnail(videoHolder, info.localPath, info.posInAll);
        }

        // Type 2 shows the left add button on every cell but the right one only after the last
        // non-tail clip, overriding the visibility set above; type 6 only hides the right button
        // on the last cell; other types hide both.
        if (type == 2) {
            videoHolder.mBtnAddLeft.setVisibility(View.VISIBLE);
            if (position == mVideoList.size() - 1 && !info.isTailVideo) {
                videoHolder.mBtnAdd.setVisibility(View.VISIBLE);
            } else {
                videoHolder.mBtnAdd.setVisibility(View.GONE);
            }
            videoHolder.mBtnAddLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item's current adapter position.
                    mListener.onAddClick(videoHolder.getAdapterPosition());
                }
            });
        } else if (type == 6) {
            if (position == mVideoList.size() - 1) {
                videoHolder.mBtnAdd.setVisibility(View.GONE);
            }
        } else {
            videoHolder.mBtnAddLeft.setVisibility(View.GONE);
            videoHolder.mBtnAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not supplied a list yet.
        return mVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        NGVideoClipInfo info = mVideoList.get(position);
        return info.itemType;
    }

    private void requestFetchThumbnail(final VideoHolder holder, final String path, long timeStamp) {
        L.d("OpSeekBar### load bitmap:" + path);
        // A fresh token per request; only the request whose token is still on the cell may set its
        // image.
        final Object token = new Object();
        holder.itemView.setTag(token);
        Bitmap bitmap = mCacheBitmaps.get(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            L.d("OpSeekBar### hit cache:" + path);
            holder.mIvBg.setImageBitmap(bitmap);
        } else {
            long[] time = new long[]{timeStamp};
            L.d("OpSeekBar### from file:" + path);
            mRoot.getThumbnailFetcher().requestThumbnailImage(time, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                @Override
                public void onThumbnailReady(Bitmap frameBitmap, long timeStamp) {
                    L.d("OpSeekBar### load bitmap onThumbnailReady:" + frameBitmap + " time:" + timeStamp + " path:" + path);
                    if (null != frameBitmap && !frameBitmap.isRecycled()) {
                        // If the cell was rebound while the frame was loading, the bitmap is still
                        // cached but not shown here.
                        if (holder.itemView.getTag() == token) {
                            holder.mIvBg.setImageBitmap(frameBitmap);
                        }
                        mCacheBitmaps.put(path, frameBitmap);
                    }
                }

                @Override
                public void onError(int errorCode) {
                    L.d("OpSeekBar### load bitmap onError:" + errorCode + " path:" + path);
                }
            });
        }

    }

    public static class VideoHolder extends RecyclerView.ViewHolder {
        public View mContainer;
        public TextView mTvDuration;
        public NGImageView mIvBg;
        public View mSelectView;
        public NGImageView mBtnAdd;
        public NGImageView mBtnAddLeft;
        public TextView mTvVideoName;

        /**
         * Lookups return null when itemView is the placeholder View from onCreateViewHolder.
         */
        public VideoHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.container_view);
            mSelectView = itemView.findViewById(R.id.v_select_tag);
            mIvBg = (NGImageView) itemView.findViewById(R.id.iv_video_bg);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_video_time);
            mBtnAdd = (NGImageView) itemView.findViewById(R.id.btn_add_video);
            mBtnAddLeft = (NGImageView) itemView.findViewById(R.id.btn_add_video_left);
            mTvVideoName = (TextView) itemView.findViewById(R.id.tv_video_name);
        }
    }
}
