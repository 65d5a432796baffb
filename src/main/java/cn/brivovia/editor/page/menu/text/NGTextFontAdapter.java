/*
 * Lists text fonts for a RecyclerView, some local and some fetched on demand, and keeps one
 * selected through mLastIndex and each font's isSelected flag. Tapping a font that is neither
 * local nor known to the downloader's database starts a download instead of selecting it. The
 * download callbacks then move the row through downloading, finished or failed states. On finish,
 * the font's file and banner paths point into the download folder, and the font becomes the
 * selection and is reported to the OnFontChooseListener, just as a tap on an available font is.
 * The listener arrives together with the data through setData.
 */
package cn.brivovia.editor.page.menu.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.entity.NGTextFont;

import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGTextFontAdapter extends RecyclerView.Adapter<NGTextFontAdapter.TextFontViewHolder> {
    /**
     * Effect type passed to the downloader model for every font download.
     */
    private static final int FONT_TYPE = 1;
    private List<NGTextFont> mFontList;
    private int mLastIndex;
    private OnFontChooseListener mListener;

    /**
     * Fonts whose download is in progress. Membership, checked with equals, blocks a second
     * download of the same font until its finish or error callback removes it.
     */
    private List<NGTextFont> mLoadingCaption;
    private Context mContext;

    public NGTextFontAdapter(Context context) {
        mFontList = new ArrayList<>();
        mLoadingCaption = new ArrayList<>();
        mContext = context;
    }

    /**
     * Replaces the list and flags its first font as selected without notifying the view; a null
     * list leaves both list and listener unchanged. mLastIndex is not reset here but is corrected
     * when a selected row is bound.
     */
    public void setData(List<NGTextFont> data, OnFontChooseListener listener) {
        if (data != null) {
            mListener = listener;
            mFontList = data;
            if (!mFontList.isEmpty()) {
                mFontList.get(0).isSelected = true;
            }
        }
    }

    public NGTextFont getCurrentFont() {
        if (mFontList != null && mFontList.size() > mLastIndex) {
            return mFontList.get(mLastIndex);
        }
        return null;
    }

    /**
     * Selects the font whose mLocalPath equals font and returns its index; a null path selects the
     * default font and returns 0. With no match the selection is unchanged and 0 is returned, as
     * for a match on the first font. The listener is not called on any path.
     */
    public int setCurrentFont(String font) {
        if (mFontList != null) {
            if (font == null) {
                // 设置成了默认字体
                setDefaultFont();
                return 0;
            }
            for (int i = 0; i < mFontList.size(); i++) {
                NGTextFont item = mFontList.get(i);
                if (item.mLocalPath != null && item.mLocalPath.equals(font)) {
                    if (i != mLastIndex) {
                        if (mLastIndex < mFontList.size()) {
                            mFontList.get(mLastIndex).isSelected = false;
                            notifyItemChanged(mLastIndex);
                        }
                        item.isSelected = true;
                        notifyItemChanged(i);
                    }
                    mLastIndex = i;
                    return i;
                }
            }
        }
        return 0;
    }

    // 设置默认字体
    public void setDefaultFont() {
        // Skipped when mLastIndex is already 0, so the first font's flag is not set again in that
        // case.
        if (mFontList != null && mLastIndex != 0) {
            if (mLastIndex < mFontList.size()) {
                mFontList.get(mLastIndex).isSelected = false;
                notifyItemChanged(mLastIndex);
            }
            mFontList.get(0).isSelected = true;
            notifyItemChanged(0);
            mLastIndex = 0;
        }
    }

    public NGTextFont getDefaultFont() {
        return mFontList.get(0);
    }

    @Override
    public TextFontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_select_text_font_item, parent, false);
        TextFontViewHolder recyclerViewHolder = new TextFontViewHolder(itemView);
        recyclerViewHolder.mTvFontName = (TextView) itemView.findViewById(R.id.tv_system_font);
        recyclerViewHolder.mIvFontBanner = (ImageView) itemView.findViewById(R.id.iv_font_banner);
        recyclerViewHolder.mDownloadView = itemView.findViewById(R.id.loading);
        recyclerViewHolder.mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
        recyclerViewHolder.mSelectView = itemView.findViewById(R.id.v_select_tag);
        recyclerViewHolder.mLoadingView = (LottieAnimationView) itemView.findViewById(R.id.lt_loading);
        recyclerViewHolder.mErrorView = itemView.findViewById(R.id.error);
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(final TextFontViewHolder holder, final int position) {
        final NGTextFont font = mFontList.get(position);
        // Records which row this holder now shows. Download callbacks hold the holder captured at
        // tap time and compare this value with their index before touching its views, because the
        // holder may since have been recycled onto another row.
        holder.mPosition = position;
        if (font.isSelected) {
            // Binding a selected row moves mLastIndex to it, which keeps the index right after
            // setData or notifyDataSetChanged.
            mLastIndex = position;
        }

        if (font.isLocal) {
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadView.setVisibility(View.GONE);
        } else {
            holder.mDownloadView.setVisibility(font.isDownloading ? View.VISIBLE : View.GONE);
            holder.mDownloadIconView.setVisibility(font.isDownloading ? View.GONE : View.VISIBLE);
        }

        // Fonts with a positive id show their banner image; the others show only their description
        // text.
        if (font.fontId > 0) {
            holder.mIvFontBanner.setVisibility(View.VISIBLE);
            holder.mTvFontName.setVisibility(View.GONE);

            // Local banners are plain file paths (a finished download sets one), so they get the
            // file scheme for the image loader; remote banners are used as given.
            String url = font.isLocal ? "file://" + font.mBannerUrl : font.mBannerUrl;
            new ImageLoaderImpl().loadImage(holder.mIvFontBanner.getContext(), url)
                    .into(holder.mIvFontBanner);
        } else {
            holder.mIvFontBanner.setVisibility(View.GONE);
            holder.mTvFontName.setVisibility(View.VISIBLE);
        }
        holder.mTvFontName.setText(font.mDescription);
        holder.mSelectView.setVisibility(font.isSelected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(holder, font, position);
            }
        });
    }

    private void onItemClick(final TextFontViewHolder holder, final NGTextFont font, final int position) {
        boolean isHas = false;
        if (!font.isLocal) {
            // A remote font counts as available if the downloader's database has a path for its
            // URL, even though isLocal stays false and mLocalPath is not filled in here.
            String path = DownloaderManager.getInstance().getDbController().getPathByUrl(font.mRemoteUrl);
            if (!(path == null || path.isEmpty())) {
                isHas = true;
            }
        }
        // Remote fonts that are not downloaded yet get downloaded first
        if (!font.isLocal && !isHas) {
            downloadFont(holder, font, position);
            return;
        }
        // The selection changes, and the listener is told, only when the tapped row differs from
        // mLastIndex.
        if (position != mLastIndex) {
            mFontList.get(mLastIndex).isSelected = false;
            notifyItemChanged(mLastIndex);

            mFontList.get(position).isSelected = true;
            notifyItemChanged(position);

            if (mListener != null) {
                mListener.onFontChoose(mFontList.get(position), position);
            }
        }
        mLastIndex = position;
    }

    @Override
    public int getItemCount() {
        return mFontList.size();
    }

    public interface OnFontChooseListener {
        void onFontChoose(NGTextFont font, int index);
    }

    public static class TextFontViewHolder extends RecyclerView.ViewHolder {
        public View mDownloadView;
        public View mDownloadIconView;
        public View mErrorView;
        public int mPosition;
        public LottieAnimationView mLoadingView;
        public TextView mTvFontName;
        public ImageView mIvFontBanner;
        public View mSelectView;

        public TextFontViewHolder(View itemView) {
            super(itemView);
        }
    }

    private void downloadFont(final TextFontViewHolder holder, final NGTextFont form, final int index) {
        if (!CommonUtil.hasNetwork(mContext)) {
            NGToast.showText(mContext, R.string.has_no_network);
            return;
        }

        // A font already downloading ignores further taps.
        if (!mLoadingCaption.contains(form)) {
            mLoadingCaption.add(form);
            FileDownloaderModel model;
            model = new FileDownloaderModel();
            model.setEffectType(FONT_TYPE);
            model.setName(form.mDescription);
            model.setUrl(form.mRemoteUrl);
            model.setId(form.fontId);
            model.setLevel(form.mLevel);
            model.setMd5(form.mMD5);
            model.setBanner(form.mBannerUrl);
            model.setIcon(form.mIcon);
            // The download is marked for unzipping; the finish path is then treated as a folder
            // holding font.ttf and banner.png.
            model.setIsunzip(1);

            // The task is added first, and the model it returns supplies the task id that
            // startTask needs.
            FileDownloaderModel addVideo = DownloaderManager.getInstance().addTask(model, model.getUrl());
            holder.mDownloadView.setVisibility(View.VISIBLE);
            holder.mDownloadIconView.setVisibility(View.GONE);
            DownloaderManager.getInstance().startTask(addVideo.getTaskId(), new FileDownloaderCallback() {
                @Override
                public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                    Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + progress);
                    // Each progress event shows the spinner again on the captured holder, if that
                    // holder still shows this row.
                    updateProcess(holder, progress, index);
                }

                @Override
                public void onFinish(int downloadId, String path) {
                    Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + path);
                    notifyDownloadingComplete(holder, index, path);
                    mLoadingCaption.remove(form);
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable e) {
                    super.onError(task, e);
                    NGToast.showText(mContext, R.string.material_downloading_failure);
                    notifyDownloadingError(holder, index);
                    // Removing the font here lets a later tap retry the download.
                    mLoadingCaption.remove(form);
                }
            });
            // Called after startTask, so the row switches to the downloading state and loses its
            // selected flag.
            notifyDownloadingStart(holder, index);
        }
    }

    /**
     * Puts the row into the downloading state and clears its selected flag, leaving mLastIndex
     * alone. The holder's views are also set directly, so the change shows before the rebind.
     */
    public void notifyDownloadingStart(final TextFontViewHolder viewHolder, final int index) {
        final NGTextFont ngTextFont = mFontList.get(index);
        ngTextFont.isDownloading = true;
        ngTextFont.isLocal = false;
        ngTextFont.isSelected = false;
        notifyItemChanged(index);
        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears every flag and then selects the finished font, because the selection may have moved
     * while the download ran. Paths are built by appending the separator and fixed file names to
     * the download folder: a folder /x/f gives /x/f/font.ttf and /x/f/banner.png. The rebind then
     * takes the local branch for this row. This method and notifyDownloadingError both lock on the
     * adapter instance.
     */
    public synchronized void notifyDownloadingComplete(final TextFontViewHolder viewHolder, final int index, String localPath) {
        for (NGTextFont item : mFontList) {
            item.isSelected = false;
        }
        final NGTextFont ngTextFont = mFontList.get(index);
        ngTextFont.isDownloading = false;
        ngTextFont.isLocal = true;
        ngTextFont.isSelected = true;
        ngTextFont.mLocalPath = localPath + File.separator + "font.ttf";
        ngTextFont.mBannerUrl = localPath + File.separator + "banner.png";
        // A full refresh, since every row's flag may have changed.
        mLastIndex = index;
        notifyDataSetChanged();

        if (mListener != null) {
            mListener.onFontChoose(ngTextFont, index);
        }
        if (viewHolder != null && viewHolder.mPosition == index) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
        }
    }

    public synchronized void notifyDownloadingError(final TextFontViewHolder viewHolder, final int index) {
        final NGTextFont ngTextFont = mFontList.get(index);
        ngTextFont.isDownloading = false;
        ngTextFont.isLocal = false;
        ngTextFont.isSelected = false;
        notifyItemChanged(index);
        // The error view is shown only when the captured holder still shows this row.
        if (viewHolder != null && viewHolder.mPosition == index) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the spinner and hides the download icon, but only when the captured holder still shows
     * the row at index.
     */
    public void updateProcess(final TextFontViewHolder viewHolder, int progress, int index) {
        if (viewHolder != null && viewHolder.mPosition == index) {
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
        }
    }
}
