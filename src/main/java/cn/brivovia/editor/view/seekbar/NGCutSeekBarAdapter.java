/*
 * An adapter that shows a fixed number of thumbnails from one video, taken at evenly spaced times.
 * setData must run before binding: it opens a FrameExtractor10 on the path and derives the step
 * between thumbnails. Each bind queues an extraction task with the holder as its callback, and the
 * holder puts the returned frame in its image. Recycling clears the image, and release frees the
 * extractor.
 */
package cn.brivovia.editor.view.seekbar;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.demo.crop.media.FrameExtractor10;
import com.aliyun.demo.crop.media.ShareableBitmap;

import java.util.concurrent.TimeUnit;

public class NGCutSeekBarAdapter extends RecyclerView.Adapter<NGCutSeekBarAdapter.ImageViewHolder> {

    private int mCount;
    private int mImageW;
    private int mImageH;
    private long mDuration;

    private long mPerSecond;
    private FrameExtractor10 mFrameExtractor;
    /**
     * 是否显示编辑相关的view
     */
    private boolean isShowEditor = true;
    /**
     * 是否显示，视频转场的view
     */
    private boolean isShowTransition = false;


    /**
     * The null check lets release run before setData has created an extractor.
     */
    public void release() {
        if (mFrameExtractor != null) {
            mFrameExtractor.release();
        }
    }

    public void setData(String videoPath, int count, int imageW, int imageH, long duration) {
        mFrameExtractor = new FrameExtractor10(imageW, imageH);
        mFrameExtractor.setDataSource(videoPath);
        mCount = count;
        mImageW = imageW;
        mImageH = imageH;
        mDuration = duration;
        // This is milliseconds per thumbnail, so mCount must be nonzero. For example,
        // 10000 ms over 8 thumbnails gives 10000 / 8 = 1250 ms.
        mPerSecond = mDuration / mCount;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item is inflated against the parent for its layout params, but the RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_seek_bar_item, parent, false);
        final ImageViewHolder holder = new ImageViewHolder(view);

        holder.mIvThumbnail = (ImageView) view.findViewById(R.id.itemFrameView);

        ViewGroup.LayoutParams lp = holder.mIvThumbnail.getLayoutParams();
        // Only the width is forced, by editing the params object in place before the first layout.
        lp.width = mImageW;

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        // Frames are requested at millisecond timestamps (position * mPerSecond milliseconds),
        // converted to nanoseconds for the extractor.
        mFrameExtractor.newTask(holder, TimeUnit.MILLISECONDS.toNanos(position * mPerSecond));

    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    @Override
    public void onViewRecycled(@NonNull ImageViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.mIvThumbnail != null) {
            // The old frame is cleared so a reused holder shows nothing until its new extraction
            // arrives.
            holder.mIvThumbnail.setImageBitmap(null);
        }
    }

    /**
     * Each holder doubles as the extractor callback. The adapter assigns only mIvThumbnail; the
     * other view fields stay null.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder implements FrameExtractor10.Callback {

        public ImageView mIvThumbnail;
        public ImageView ivLeftLine;
        public ImageView ivRightLine;
        public ImageView ivTopLine;
        public ImageView ivBottomLine;
        public ViewGroup mLeftViewGroup;
        public ViewGroup mRightViewGroup;
        public ViewGroup mrlTransition;
        public ImageView ivTransition;

        ImageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onFrameExtracted(ShareableBitmap bitmap, long timestamp) {
            // A null, missing or recycled bitmap is ignored and the image is left as it was.
            if (bitmap != null && bitmap.getData() != null && !bitmap.getData().isRecycled()) {
                mIvThumbnail.setImageBitmap(bitmap.getData());
            }
        }
    }
}
