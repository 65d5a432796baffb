/*
 * Displays one slot of the picked-clip list and forwards its photo and delete taps to the adapter
 * through OnItemCallback. A full bind loads the thumbnail and sets the delete button, mask and
 * duration label according to whether the slot is filled and whether a template duration exists.
 * The payload bind sets the same state but leaves the loaded image alone. Empty and candidate
 * slots share the placeholder look from updateHighLightData, and only a candidate slot keeps its
 * highlight visible.
 */
package com.aliyun.svideo.media;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.video.sdk.R;

import java.util.List;

public class NGSelectedMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView mIvPhoto;
    private ImageView mIvDelete;
    private TextView mTvIndex;
    private TextView mTvDuration;
    private View mHighlightView;
    private View mMaskView;
    /**
     * Position recorded at bind time or by updatePosition and passed to click callbacks; it can
     * differ from the adapter position until one of those runs.
     */
    private int mPosition;
    private OnItemCallback mCallback;


    public NGSelectedMediaViewHolder(View itemView, ImageView ivPhoto, ImageView ivDelete, TextView tvIndex, TextView tvDuration, View highlight, View maskView) {
        super(itemView);
        this.mIvPhoto = ivPhoto;
        this.mIvDelete = ivDelete;
        this.mTvIndex = tvIndex;
        this.mTvDuration = tvDuration;
        this.mHighlightView = highlight;
        this.mMaskView = maskView;
        ivPhoto.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

    }


    /**
     * Binds the media info and its template duration to the item views.
     */

    public void updateData(int position, MediaInfoEx mediaInfo, long templeDuration) {
        if (mediaInfo != null) {
            mPosition = position;
            update(position, mediaInfo, templeDuration);
            if (mediaInfo.isCandidate) {
                updateHighLightData();
            } else {
                if (mediaInfo.id != 0) {
                    // Prefers the thumbnail and falls back to the full file path; the file path is
                    // also used if loading fails.
                    String path=mediaInfo.thumbnailPath!=null?mediaInfo.thumbnailPath:mediaInfo.filePath;
                    new ImageLoaderImpl().loadRoundedImage(itemView.getContext(), path).error(mediaInfo.filePath).into(mIvPhoto);
                    mIvDelete.setVisibility(View.VISIBLE);





                    // A positive template duration shows the mask and the selected duration label;
                    // without one, both are hidden.
                    if (templeDuration > 0) {
                        mMaskView.setVisibility(View.VISIBLE);
                        mTvDuration.setVisibility(View.VISIBLE);
                        mTvDuration.setSelected(true);
                    } else {
                        mMaskView.setVisibility(View.GONE);
                        mTvDuration.setVisibility(View.GONE);
                    }

                } else {
                    updateHighLightData();
                }
                mHighlightView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes the same decisions as updateData minus the image load, so a refresh triggered by a
     * candidate change keeps the current picture.
     */
    public void updateDataPayload(int position, MediaInfoEx mediaInfo, long templeDuration, @NonNull List<Object> payloads) {
        mPosition = position;
        update(position, mediaInfo, templeDuration);
        if (mediaInfo.isCandidate) {
            updateHighLightData();
        } else {
            if (mediaInfo.id != 0) {
                mIvDelete.setVisibility(View.VISIBLE);
                if (templeDuration > 0) {
                    mMaskView.setVisibility(View.VISIBLE);
                    mTvDuration.setVisibility(View.VISIBLE);
                    mTvDuration.setSelected(true);
                } else {
                    mMaskView.setVisibility(View.GONE);
                    mTvDuration.setVisibility(View.GONE);
                }
            } else {
                updateHighLightData();
            }
            mHighlightView.setVisibility(View.GONE);
        }
    }

    public void update(int position, MediaInfoEx mediaInfo, long templeDuration) {
        if (mediaInfo != null) {
            mPosition = position;
            mTvIndex.setText(String.valueOf(position + 1));
            // Divides by 1000 and keeps one decimal, so 2500 becomes "2.5s"; when the duration is
            // 0 the label keeps whatever text it had.
            double templeDouble = templeDuration / 1000d;
            if (templeDouble != 0) {
                mTvDuration.setText(String.format("%.1f", templeDouble) + "s");
            }

        }
    }

    /**
     * Shows the empty-slot placeholder with the highlight on and hides delete and mask; the
     * duration label keeps its visibility but loses the selected state.
     */
    private void updateHighLightData() {
        mIvPhoto.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ng_empty_item_bg));
        mHighlightView.setVisibility(View.VISIBLE);
        mIvDelete.setVisibility(View.GONE);
        mMaskView.setVisibility(View.GONE);
        mTvDuration.setSelected(false);
    }


    public void updatePosition(int position) {
        mPosition = position;
    }

    @Override
    public void onClick(View view) {
        if (mCallback != null) {
            if (view == mIvPhoto) {
                // Photo taps that come too quickly after a previous one are dropped; delete taps
                // are not filtered.
                if (!FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                    mCallback.onPhotoClick(this, mPosition);
                }
            } else if (view == mIvDelete) {
                mCallback.onItemDelete(this, mPosition);
            }
        }
    }

    public void setCallback(OnItemCallback callback) {
        this.mCallback = callback;
    }


    interface OnItemCallback {
        void onPhotoClick(NGSelectedMediaViewHolder holder, int position);

        void onItemDelete(NGSelectedMediaViewHolder holder, int position);
    }
}
