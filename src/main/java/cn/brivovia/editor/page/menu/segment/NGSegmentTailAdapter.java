/*
 * Shows video tail entries in a RecyclerView and handles picking, downloading and selecting them.
 * Each row is drawn from its NGVideoTailsInfo in one of three states: the entry with id -1, a
 * local entry, or a remote entry that must be downloaded first. Downloads go through
 * DownloaderManager, and their callbacks update the data and the row through
 * notifyDownloadingStart, updateProcess, notifyDownloadingComplete and notifyDownloadingError. The
 * selection is kept both as mSelectIndex and as each entry's selected flag. Results reach the
 * caller through OnUserSelectListener.
 */
package cn.brivovia.editor.page.menu.segment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.editor.entity.NGVideoTailsInfo;

import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.NGImageView;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.DensityUtil;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.widget.CircleProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGSegmentTailAdapter extends RecyclerView.Adapter<NGSegmentTailAdapter.ViewHolder> {
    private Context mContext;
    private List<NGVideoTailsInfo> mDataList = new ArrayList<>();
    private ImageLoaderImpl mImageLoader;

    private OnUserSelectListener mListener;
    /**
     * The position of the selected row. Each bind compares it with the row's position to decide
     * whether the selection marker and the edit icon are shown.
     */
    private int mSelectIndex;

    /**
     * Holds the entries whose download has started. downloadTailAndFont checks it so that repeated
     * taps on one entry start only one download, and the finish and error callbacks remove the
     * entry again.
     */
    private List<NGVideoTailsInfo> mLoadingTails = new ArrayList<>();
    private boolean mPortrait = false;

    public NGSegmentTailAdapter(Context context, boolean portrait) {
        mContext = context;
        mImageLoader = new ImageLoaderImpl();
        mPortrait = portrait;
    }

    /**
     * Stores the given list reference without copying it, so the adapter and the caller share one
     * list. This method does not refresh the view; the caller has to notify the adapter.
     */
    public void setData(List<NGVideoTailsInfo> data, int selectIndex, OnUserSelectListener listener) {
        mDataList = data;
        mSelectIndex = selectIndex;
        mListener = listener;
    }

    public void setSelectIndex(int index) {
        mSelectIndex = index;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_video_tail_item_portrait, parent, false);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final NGVideoTailsInfo info = mDataList.get(position);
        // getName must not be null here. The names "landscape" and "portrait" are shown with fixed
        // labels, and any other name is shown as it is.
        if (info.getName().equals("landscape")) {
            holder.mTvName.setText("横屏");
        } else if (info.getName().equals("portrait")) {
            holder.mTvName.setText("竖屏");
        } else {
            holder.mTvName.setText(info.getName());
        }

        // The bound position is saved on the holder so updateProcess can tell whether a recycled
        // holder still shows the row being downloaded.
        holder.mPosition = position;
        // These views are first set from the entry's selected flag. Each branch below then resets
        // mSelectView from mSelectIndex, and resets editIV too except for remote entries.
        if (info.isSelected()) {
            holder.mSelectView.setVisibility(View.VISIBLE);
            holder.editIV.setVisibility(View.VISIBLE);
        } else {
            holder.editIV.setVisibility(View.GONE);
            holder.mSelectView.setVisibility(View.GONE);
        }

        // The entry with id -1 shows mNoTailIcon and hides the content and download views. Its
        // marker and edit icon show only when it is at mSelectIndex.
        if (info.getId() == -1) {//无片尾
            holder.mNoTailIcon.setVisibility(View.VISIBLE);
            holder.mIvBg.setImageDrawable(null);

            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadProgressView.setVisibility(View.GONE);
            holder.editIV.setVisibility(View.GONE);
            holder.mDownloadView.setVisibility(View.INVISIBLE);

            holder.contentLayout.setVisibility(View.GONE);

            holder.mSelectView.setVisibility(position == mSelectIndex ? View.VISIBLE : View.GONE);
            holder.editIV.setVisibility(position == mSelectIndex ? View.VISIBLE : View.GONE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.mNoTailIcon.setVisibility(View.GONE);
            if (info.isLocal()) {
                holder.mDownloadIconView.setVisibility(View.GONE);
                holder.mDownloadProgressView.setVisibility(View.INVISIBLE);
                holder.mDownloadView.setVisibility(View.INVISIBLE);
                holder.editIV.setVisibility(position == mSelectIndex ? View.VISIBLE : View.GONE);

                holder.mSelectView.setVisibility(position == mSelectIndex ? View.VISIBLE : View.GONE);
                if (!TextUtils.isEmpty(info.getPath())) {
                    mImageLoader.loadImage(mContext, "file://" + info.getBannerUrl())
                            .into(holder.mIvBg);
                } else {
                    holder.mIvBg.setImageDrawable(null);
                }
            } else {
                holder.mDownloadView.setVisibility(View.VISIBLE);
                holder.mDownloadIconView.setVisibility(info.isDownloading() ? View.GONE : View.VISIBLE);
                holder.mDownloadProgressView.setVisibility(info.isDownloading() ? View.VISIBLE : View.GONE);
                holder.mSelectView.setVisibility(position == mSelectIndex ? View.VISIBLE : View.GONE);
                // Tapping the download view first asks the downloader database for a local folder
                // for this URL. If one is found, the entry becomes local and selected without
                // downloading; for example, a folder /a/b gives /a/b/tail.mp4 as the video and
                // /a/b/icon.png as the banner.
                holder.mDownloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String localPath = DownloaderManager.getInstance().getDbController()
                                .getPathByUrl(info.getDownloadUrl());
                        if (TextUtils.isEmpty(localPath)) { //去下载
                            downloadTailAndFont(holder, info, position);
                            return;
                        }
                        info.setLocal(true);
                        info.setSelected(true);
                        info.setPath(localPath + File.separator + "tail.mp4");
                        info.setBannerUrl(localPath + File.separator + "icon.png");
                        if (mListener != null) {
                            mListener.onMediaSelect(info, position);
                        }
                        mSelectIndex = position;
                        notifyDataSetChanged();
                    }
                });
                mImageLoader.loadImage(mContext, info.getBannerUrl())
                        .into(holder.mIvBg);
            }
        }

        // On a row tap, the id -1 entry becomes the selected index and the listener gets
        // onMediaUnSelect. A local entry is selected and reported on the first tap, and a tap on
        // the row that is already selected calls onEditEvent instead. A remote entry starts a
        // download.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (info.getId() == -1) {//无片尾
                    holder.mSelectView.setVisibility(View.VISIBLE);
                    mSelectIndex = position;
                    notifyDataSetChanged();
                    if (mListener != null) {
                        mListener.onMediaUnSelect();
                    }
                } else if (info.isLocal()) {
                    if (mSelectIndex != position) {
                        mSelectIndex = position;
                        info.setSelected(true);
                        notifyDataSetChanged();
                        if (mListener != null) {
                            mListener.onMediaSelect(info, position);
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onEditEvent();
                        }
                    }

                } else {
                    downloadTailAndFont(holder, info, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns early with a toast when there is no network, and returns quietly when this entry is
     * already downloading. The model built here is replaced by the one addTask returns, and its
     * task id starts the download.
     */
    private void downloadTailAndFont(final ViewHolder holder, final NGVideoTailsInfo form, final int index) {
        if (!CommonUtil.hasNetwork(mContext)) {
            NGToast.showText(mContext, R.string.has_no_network);
            return;
        }

        if (mLoadingTails.contains(form)) {
            return;
        }
        mLoadingTails.add(form);

        FileDownloaderModel fileDownloaderModel = new FileDownloaderModel();
        fileDownloaderModel.setEffectType(9);
        fileDownloaderModel.setName(form.getName());
        fileDownloaderModel.setUrl(form.getDownloadUrl());
        fileDownloaderModel.setId(form.getId());
        fileDownloaderModel.setPreviewmp4(form.getFontColor());
        fileDownloaderModel.setBanner(form.getBannerUrl());
        fileDownloaderModel.setIcon(form.getBannerUrl());
        fileDownloaderModel.setIsunzip(1);

        fileDownloaderModel = DownloaderManager.getInstance().addTask(fileDownloaderModel, fileDownloaderModel.getUrl());
        DownloaderManager.getInstance().startTask(fileDownloaderModel.getTaskId(),new FileDownloaderCallback() {
            @Override
            public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + progress);
                // Progress is passed along with the index captured when the download started.
                // updateProcess ignores it once the holder shows another position.
                updateProcess(holder, progress, index);
            }

            @Override
            public void onFinish(int downloadId, String path) {
                Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + path);
                // The entry is removed from mLoadingTails after the row is updated, and from then
                // on a later tap can download it again.
                notifyDownloadingComplete(holder, index, path);
                mLoadingTails.remove(form);
            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                NGToast.showText(mContext, R.string.material_downloading_failure);
                notifyDownloadingError(holder, index);
                mLoadingTails.remove(form);
            }
        });
        notifyDownloadingStart(holder, index);
    }

    /**
     * Marks the entry as downloading, not local and not selected, and refreshes its row. If a
     * holder is given, it shows the progress ring at an initial value of 10.
     */
    public void notifyDownloadingStart(ViewHolder holder, int index) {
        NGVideoTailsInfo font = mDataList.get(index);
        font.setDownloading(true);
        font.setLocal(false);
        font.setSelected(false);
        notifyItemChanged(index);

        if (holder != null) {
            holder.mDownloadView.setVisibility(View.VISIBLE);
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadProgressView.setVisibility(View.VISIBLE);
            holder.mDownloadProgressView.setProgress(10);
        }
    }

    /**
     * Clears the selected flag on every entry, then makes the downloaded entry the only selected
     * one and the current index. Its video and banner are set to tail.mp4 and icon.png in the
     * unpacked folder, and it is reported through onMediaSelect after the full refresh.
     */
    public synchronized void notifyDownloadingComplete(ViewHolder holder, int index, String localPath) {
        for (NGVideoTailsInfo f : mDataList) {
            f.setSelected(false);
        }
        mSelectIndex = index;
        if (holder != null) {
            holder.mDownloadView.setVisibility(View.GONE);
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadProgressView.setVisibility(View.GONE);
        }

        NGVideoTailsInfo info = mDataList.get(index);
        info.setDownloading(false);
        info.setLocal(true);
        info.setSelected(true);
        info.setPath(localPath + File.separator + "tail.mp4");
        info.setBannerUrl(localPath + File.separator + "icon.png");
        notifyDataSetChanged();

        if (mListener != null) {
            mListener.onMediaSelect(info, index);
        }
    }

    /**
     * Resets the entry to not downloading, not local and not selected, and shows the download icon
     * again so another tap can retry.
     */
    public synchronized void notifyDownloadingError(ViewHolder holder, int index) {
        NGVideoTailsInfo font = mDataList.get(index);
        font.setDownloading(false);
        font.setLocal(false);
        font.setSelected(false);

        notifyItemChanged(index);

        if (holder != null) {
            holder.mDownloadView.setVisibility(View.VISIBLE);
            holder.mDownloadIconView.setVisibility(View.VISIBLE);

            holder.mDownloadProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the holder only while it still shows the downloading index, because RecyclerView may
     * have reused the holder for a different row.
     */
    public void updateProcess(final ViewHolder holder, final int progress, int index) {
        if (holder != null && holder.mPosition == index) {
            holder.mDownloadProgressView.setVisibility(View.VISIBLE);
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadView.setVisibility(View.VISIBLE);
            holder.mDownloadProgressView.setProgress(progress);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mDownloadView;
        public View mSelectView;
        public View mNoTailIcon;
        public View mDownloadIconView;
        public NGImageView mIvBg;
        public TextView mTvName;
        public CircleProgressBar mDownloadProgressView;
        public int mPosition;
        public LinearLayout contentLayout;
        public NGImageView editIV;

        public ViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content_layout);
            mTvName = (TextView) itemView.findViewById(R.id.tv_tail_name);
            mSelectView = itemView.findViewById(R.id.v_tail_select);
            mIvBg = (NGImageView) itemView.findViewById(R.id.iv_tail);
            mNoTailIcon = itemView.findViewById(R.id.iv_no_tail);
            mDownloadView = itemView.findViewById(R.id.tv_remote);
            mDownloadProgressView = (CircleProgressBar) itemView.findViewById(R.id.tv_remote_download_progress);
            mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
            editIV = itemView.findViewById(R.id.edit_iv);

            // The progress ring is 18 dp for both its background and its progress width, converted
            // to pixels, and is drawn filled.
            int size = DensityUtil.dip2px(itemView.getContext(), 18);
            mDownloadProgressView.setBackgroundWidth(size, size);
            mDownloadProgressView.setProgressWidth(size);
            mDownloadProgressView.isFilled(true);
        }
    }

    /**
     * onMediaSelect gets the entry and its position. onMediaUnSelect follows a tap on the id -1
     * entry. onEditEvent follows a second tap on the selected local entry.
     */
    public interface OnUserSelectListener {
        void onMediaSelect(NGVideoTailsInfo item, int pos);

        void onMediaUnSelect();

        void onEditEvent();
    }
}
