/*
 * Holds the views of one tile in a compose media grid and refreshes them from a MediaInfo.
 * updateData reloads the rounded thumbnail and then redraws the overlays, while updateDataPayload
 * only stores the position and redraws the overlays, skipping the image load. Taps on the photo
 * are forwarded, with the last bound position, to a callback set through setCallback. Until a
 * callback is set, clicks are ignored.
 */
package com.aliyun.svideo.media;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.video.sdk.R;

import java.util.List;

/**
 * 代表着合成相册列表中的每一项<br>
 * <br>
 * 注意：请注意照片的布局样式有复用的情况都应该注重考虑。
 *
 */

public class NGComposeMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Static, so the duration string resource is fetched only when the first holder is
     * constructed.
     */
    private static String sDurationFormat = null;
    private boolean isLocked = false;


    interface OnItemCallback {
        void onPhotoClick(NGComposeMediaViewHolder holder, int position);
    }

    private ImageView mIvPhoto;
    private TextView mIvIndex;
    private TextView mTvDuration;
    private ImageView mIvLock;
    private View mHighlightView;
    private TextView mTvEditTip;
    private OnItemCallback mCallback;
    /**
     * Position captured at bind time and reported on click; updatePosition refreshes it without a
     * full rebind.
     */
    private int mPosition;


    public NGComposeMediaViewHolder(View itemView,
                                    ImageView ivPhoto,
                                    TextView ivIndex,
                                    TextView tvDuration,
                                    ImageView ivLock,
                                    View highlightView,
                                    TextView editTip) {
        super(itemView);
        mIvPhoto = ivPhoto;
        mIvIndex = ivIndex;
        mTvDuration = tvDuration;
        mIvLock = ivLock;
        mHighlightView = highlightView;
        mTvEditTip = editTip;
        ivPhoto.setOnClickListener(this);

        if (sDurationFormat == null) {
            sDurationFormat = itemView.getResources().getString(R.string.video_duration);
        }
    }

    public void updateData(int position, MediaInfo info) {
        mPosition = position;
        update(info);
        // Locked items load a gray color resource as the image and fall back to the file path only
        // on error. Unlocked items prefer the thumbnail path over the file path.
        if (info.isLocked) {
            new ImageLoaderImpl().loadRoundedImage(itemView.getContext(), R.color.qupai_gray_0x4d).error(info.filePath).into(mIvPhoto);
        } else {
            String thumbPath = info.thumbnailPath != null ? info.thumbnailPath : info.filePath;
            new ImageLoaderImpl().loadRoundedImage(itemView.getContext(), thumbPath).error(info.filePath).into(mIvPhoto);
        }
    }

    public void updateDataPayload(int position, MediaInfo info, @NonNull List<Object> payloads) {
        mPosition = position;
        update(info);
    }

    /**
     * The locked state is applied after the candidate highlight, so a locked candidate keeps its
     * highlight but has its edit tip hidden again.
     */
    private void update(MediaInfo info) {
        if (info.isCandidateToCompose) {
            mHighlightView.setVisibility(View.VISIBLE);
            mTvEditTip.setVisibility(View.VISIBLE);
        } else {
            mHighlightView.setVisibility(View.GONE);
            mTvEditTip.setVisibility(View.GONE);
        }

        if (info.isLocked) {
            mIvIndex.setText("");
            mIvLock.setVisibility(View.VISIBLE);
            mTvDuration.setVisibility(View.GONE);
            mTvEditTip.setVisibility(View.GONE);
        } else {
            // The index is shown one-based, so a userVideoIndex of 0 displays 1.
            mIvIndex.setText(String.valueOf(info.userVideoIndex + 1));
            mIvLock.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.VISIBLE);
            // Duration is in milliseconds and shown with one decimal in the default locale, so
            // 2345 becomes 2.3s.
            mTvDuration.setText(String.format("%.1f", info.duration/1000.0) +"s");
        }
    }

    public void updatePosition(int position) {
        mPosition = position;
    }


    @Override
    public void onClick(View v) {
        if (mCallback == null) {
            return;
        } else {
            if (v == mIvPhoto) {
                mCallback.onPhotoClick(this, mPosition);
            }
        }
    }

    public void setCallback(OnItemCallback callback) {
        mCallback = callback;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }
}
