/*
 * Binds MediaDir entries to gallery folder rows that show a thumbnail, a name and a count, and
 * reports taps through OnItemClickListener with the adapter and the tapped position. The entry
 * with id -1 shows a fixed all-media string and the count given to setAllFileCount instead of its
 * own fileCount. setData keeps the caller's list itself, so later changes to that list appear
 * after the next notify call.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.video.sdk.R;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's folder list: thumbnail, name and file count per {@link MediaDir}. The first
 * entry (id -1) is all media and shows the count set by {@link #setAllFileCount(int)}.
 */
public class NGGalleryDirAdapter extends RecyclerView.Adapter<NGGalleryDirAdapter.DirViewHolder> {

    public interface OnItemClickListener {
        /**
         * This adapter never reads the boolean result.
         */
        boolean onItemClick(NGGalleryDirAdapter adapter, int adapterPosition);
    }

    private final Context mContext;
    private List<MediaDir> mDirs = new ArrayList<>();
    /**
     * Shown on the id -1 row, whose own fileCount is not used here.
     */
    private int mAllFileCount;
    private OnItemClickListener mOnItemClickListener;

    public NGGalleryDirAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the given list (not a copy), so the storage's later additions show on refresh. */
    public void setData(List<MediaDir> dirs) {
        // A null list becomes an empty one, so getItemCount and binding never see null.
        mDirs = dirs != null ? dirs : new ArrayList<MediaDir>();
        notifyDataSetChanged();
    }

    public void setAllFileCount(int count) {
        mAllFileCount = count;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * There is no range check, so a position outside 0 to getItemCount() - 1 throws from the list.
     */
    public MediaDir getItem(int position) {
        return mDirs.get(position);
    }

    @Override
    public int getItemCount() {
        return mDirs.size();
    }

    @Override
    public DirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_import_item_qupai_gallery_dir, parent, false);
        return new DirViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DirViewHolder holder, int position) {
        MediaDir dir = mDirs.get(position);
        boolean all = dir.id == -1;
        holder.mName.setText(all ? mContext.getString(R.string.gallery_all_media) : dir.dirName);
        holder.mCount.setText(String.valueOf(all ? mAllFileCount : dir.fileCount));
        if (dir.thumbnailUrl != null) {
            new ImageLoaderImpl().loadImage(mContext, dir.thumbnailUrl).into(holder.mThumb);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken at bind, so a row that has moved
                // since binding reports where it is now, and a row being removed reports nothing.
                if (mOnItemClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(NGGalleryDirAdapter.this, holder.getAdapterPosition());
                }
            }
        });
    }

    public void release() {
        // Only the listener is dropped, so later taps reach nothing; the data list is kept.
        mOnItemClickListener = null;
    }

    /**
     * Holds the three child views of a row, looked up once when the row is created.
     */
    static class DirViewHolder extends RecyclerView.ViewHolder {
        final ImageView mThumb;
        final TextView mName;
        final TextView mCount;

        DirViewHolder(View itemView) {
            super(itemView);
            mThumb = itemView.findViewById(R.id.img_media_dir_thumb);
            mName = itemView.findViewById(R.id.tv_media_dir_name);
            mCount = itemView.findViewById(R.id.tv_media_dir_count);
        }
    }
}
