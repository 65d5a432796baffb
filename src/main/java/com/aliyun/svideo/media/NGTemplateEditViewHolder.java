/*
 * Binds one media slot of a template editing list to child views that the caller has already found
 * and passes into the constructor. updateData does a full bind (position, state-driven visibility,
 * index, thumbnail, duration), while updateDataPayload refreshes only the position and visibility.
 * A tap on the photo goes to the registered OnItemCallback with the stored position, so that
 * position must be kept current through updateData, updateDataPayload or updatePosition.
 */
package com.aliyun.svideo.media;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.svideo.base.MediaInfo;

import java.text.MessageFormat;
import java.util.List;

public class NGTemplateEditViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private int mPosition;
    private ImageView mIvPhoto;
    private TextView mIvIndex;
    private ImageView mIvEdit;
    private OnItemCallback mCallback;
    private TextView mTvDuration;
    private View mHighlightView;
    private View mTriangleView;
    private ImageView mIvLock;
    /**
     * Set only through setLocked; update() never changes it, even when state 2 shows the lock
     * icon.
     */
    private boolean isLocked = false;
    private View mHighlightDefaultView;
    private TextView mTvEditTip;

    interface OnItemCallback {
        void onPhotoClick(NGTemplateEditViewHolder holder, int position);
    }

    public NGTemplateEditViewHolder(View itemView, ImageView photoView, TextView indexView, TextView durationView, ImageView ivLock, ImageView editImageView, View highlightView, View triangleView, View highlightDefaultView, TextView editTip) {
        super(itemView);
        mIvPhoto = photoView;
        mIvIndex = indexView;
        mTvDuration = durationView;

        mIvLock = ivLock;
        mIvEdit = editImageView;
        mHighlightView = highlightView;
        mTriangleView = triangleView;
        mHighlightDefaultView = highlightDefaultView;
        mTvEditTip = editTip;

        // Only the photo view gets this listener, and onClick also checks for it, so taps
        // elsewhere on the item are not reported.
        photoView.setOnClickListener(this);
    }

    public void updateData(int position, MediaInfo info) {
        mPosition = position;
        update(info);
        mIvIndex.setText(MessageFormat.format("{0}", info.userVideoIndex));

        // The thumbnail is preferred; when it is null the full file is loaded, and filePath also
        // serves as the error fallback.
        String path = info.thumbnailPath != null ? info.thumbnailPath : info.filePath;
        new ImageLoaderImpl().loadRoundedImage(itemView.getContext(), path).error(info.filePath).into(mIvPhoto);
        // Duration is divided by 1000 and shown with one decimal, e.g. 12345 becomes "12.3s"; the
        // decimal separator follows the default locale.
        mTvDuration.setText(String.format("%.1f", info.duration / 1000.0) + "s");

    }

    /**
     * The payload list is not read, so the image, index and duration text stay as last bound.
     */
    public void updateDataPayload(int position, MediaInfo info, @NonNull List<Object> payloads) {
        mPosition = position;
        update(info);
    }

    /**
     * Visibility per state: 0 shows duration and the default highlight; 1 shows the highlight,
     * edit icon and tip and hides duration; 2 adds the lock and triangle to state 0. Any other
     * state leaves every view as the previous bind left it, which matters for recycled holders.
     */
    private void update(MediaInfo info) {

        if (info.state == 0) {
            mHighlightView.setVisibility(View.GONE);
            mIvEdit.setVisibility(View.GONE);
            mTvEditTip.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.VISIBLE);
            mIvLock.setVisibility(View.GONE);
            mHighlightDefaultView.setVisibility(View.VISIBLE);
            mTriangleView.setVisibility(View.GONE);
        } else if (info.state == 1) {
            mHighlightView.setVisibility(View.VISIBLE);
            mIvEdit.setVisibility(View.VISIBLE);
            mTvEditTip.setVisibility(View.VISIBLE);
            mTvDuration.setVisibility(View.GONE);
            mIvLock.setVisibility(View.GONE);
            mHighlightDefaultView.setVisibility(View.GONE);
            mTriangleView.setVisibility(View.GONE);
        } else if (info.state == 2) {
            mHighlightView.setVisibility(View.GONE);
            mIvEdit.setVisibility(View.GONE);
            mTvEditTip.setVisibility(View.GONE);
            mTvDuration.setVisibility(View.VISIBLE);
            mIvLock.setVisibility(View.VISIBLE);
            mHighlightDefaultView.setVisibility(View.VISIBLE);
            mTriangleView.setVisibility(View.VISIBLE);
        }
    }

    public void updatePosition(int position) {
        this.mPosition = position;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the click is dropped.
        if (mCallback != null && v == mIvPhoto) {
            mCallback.onPhotoClick(this, mPosition);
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
