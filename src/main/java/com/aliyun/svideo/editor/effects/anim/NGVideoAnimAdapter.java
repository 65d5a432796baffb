/*
 * Shows video animation forms in a RecyclerView list, each with a banner, a name and a select
 * mark, and downloads forms that are not yet local. A tap on a local row builds an EffectInfo for
 * the OnItemClickListener. A tap on a remote row either reuses a path the DownloaderManager
 * database already holds for the URL or starts a download. The download callbacks go through
 * notifyDownloadingStart, updateProcess, notifyDownloadingComplete and notifyDownloadingError.
 * These change the form's flags and paths in the shared list, request a rebind and also update the
 * tapped holder at once.
 */
package com.aliyun.svideo.editor.effects.anim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.effects.VideoMaskForm;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.video.common.utils.FastClickUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NGVideoAnimAdapter extends RecyclerView.Adapter<NGVideoAnimAdapter.AnimViewHolder> {

    private static final String TAG = NGVideoAnimAdapter.class.getName();
    private List<VideoMaskForm> mDataList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Row whose select mark is shown. It starts on the first row and is moved by a local tap or by
     * setSelectPosition; onBindViewHolder sets it to -1 when it lies past the list end.
     */
    private int mSelectPosition = 0;
    /**
     * Forms whose download is running, so another tap on the same form starts no second task; a
     * form leaves this list when its download finishes or fails.
     */
    private List<VideoMaskForm> mLoadingVideoMaskForm = new ArrayList<>();
    private AnimViewHolder mSelectedHolder;

    /**
     * Keeps the caller's list reference itself, so the caller's later changes show on the next
     * bind, and the flag and path changes made here are visible to the caller.
     */
    public NGVideoAnimAdapter(Context context, List<VideoMaskForm> data) {
        mContext = context;
        mDataList = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public AnimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_transition_effect_item_view, parent, false);
        return new AnimViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AnimViewHolder holder, final int position) {
        final VideoMaskForm effect = mDataList.get(position);
        // A holder rebound to another form drops the error overlay of the form it showed before.
        if (holder.mEffect != effect) {
            holder.mErrorView.setVisibility(View.GONE);
        }
        // The check above compares mEffect, and the download callbacks compare mPosition; each
        // tells whether this holder still shows a given form, since recycled holders are rebound
        // to other rows.
        holder.mEffect = effect;
        holder.mPosition = position;
        holder.itemView.setTag(holder);
        new ImageLoaderImpl().loadRoundedImage(mContext, effect.getBannerUrl()).into(holder.mEffectIcon);
        holder.mEffectName.setText(effect.getName());
        // Local forms hide both download views, and their click builds EffectInfo from the form's
        // id, name, duration and path.
        if (effect.isLocal()) {
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadView.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The form is looked up by the bound position at click time. The select
                    // position is stored before the listener is called, but rows are redrawn only
                    // when the listener returns true; otherwise the mark moves at the next bind.
                    if (!FastClickUtil.isFastClick() && mOnItemClickListener != null) {
                        EffectInfo effectInfo = new EffectInfo();
                        VideoMaskForm videoMaskForm = mDataList.get(position);
                        effectInfo.id = videoMaskForm.getId();
                        effectInfo.name = videoMaskForm.getName();
                        effectInfo.effectDuration = videoMaskForm.getDuration();
                        effectInfo.setPath(videoMaskForm.getPath());
                        mSelectPosition = position;

                        boolean selectStatusChanged = mOnItemClickListener.onItemClick(effectInfo, position);
                        if (selectStatusChanged) {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        } else {
            // Remote forms show the spinner while a download runs and the download icon otherwise.
            holder.mDownloadView.setVisibility(effect.isDownloading() ? View.VISIBLE : View.GONE);
            holder.mDownloadIconView.setVisibility(effect.isDownloading() ? View.GONE : View.VISIBLE);

            // A tap on the error overlay is routed to the row's own click, so it tries the
            // download again.
            holder.mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.itemView.performClick();
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears of the tap before the lookup below, whether or not a
                    // download then starts.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDownload(position);
                    }

                    // A copy that was already downloaded is looked up by URL. If it is found, the
                    // form is set up from it as from a finished download, and no new download
                    // starts.
                    String localPath = DownloaderManager.getInstance().getDbController().getPathByUrl(effect.getDownloadUrl());
                    if (localPath != null && !localPath.isEmpty()) {
                        notifyDownloadingComplete(holder, position, localPath);

                    } else {
                        downloadTailAndFont(holder, effect, position);
                    }

                }
            });
        }
        //boundary border
        if (mSelectPosition > mDataList.size()) {
            // Only a value greater than the size is cleared; for a list of 5 rows a stored 6
            // becomes -1, and no row matches it.
            mSelectPosition = -1;
        }
        // Only the row equal to mSelectPosition shows the mark, and mSelectedHolder keeps the
        // holder last bound to it.
        if (mSelectPosition == position) {
            holder.mSelectView.setVisibility(View.VISIBLE);
            mSelectedHolder = holder;
        } else {
            holder.mSelectView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class AnimViewHolder extends BizLogItemViewHolder {
        ImageView mEffectIcon;
        public View mDownloadView;
        public View mDownloadIconView;
        TextView mEffectName;
        public VideoMaskForm mEffect;
        public int mPosition;

        public View mSelectView;
        public LottieAnimationView mLoadingView;
        public View mErrorView;

        public AnimViewHolder(View itemView) {
            super(itemView);
            mEffectIcon = (ImageView) itemView.findViewById(R.id.iv_effect_icon);
            mDownloadView = itemView.findViewById(R.id.loading);
            mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
            mEffectName = (TextView) itemView.findViewById(R.id.tv_effect_name);
            mSelectView = itemView.findViewById(R.id.v_select_tag);
            mLoadingView = (LottieAnimationView) itemView.findViewById(R.id.lt_loading);
            mErrorView = itemView.findViewById(R.id.error);
        }

        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
        }
    }

    /**
     * Stores the position without refreshing any row, so the mark moves only when rows are next
     * bound unless the caller refreshes the list.
     */
    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
    }


    /**
     * Starts a download for one remote form. Without network it only shows a toast, and it does
     * nothing while the same form is in mLoadingVideoMaskForm. The task model takes the form's
     * fields with isunzip set to 1, and the model returned by addTask supplies the task id that is
     * started. The callbacks report back with the holder and position captured at the tap.
     */
    private void downloadTailAndFont(final AnimViewHolder holder, final VideoMaskForm effect, final int position) {
        if (!CommonUtil.hasNetwork(mContext)) {
            NGToast.showText(mContext, R.string.has_no_network);
            return;
        }

        if (mLoadingVideoMaskForm.contains(effect)) {
            return;
        }
        mLoadingVideoMaskForm.add(effect);
        FileDownloaderModel fileMode = new FileDownloaderModel();
        fileMode.setEffectType(EffectMagaService.EFFECT_VIDEO_ANIMATIONS);
        fileMode.setName(effect.getName());
        fileMode.setUrl(effect.getDownloadUrl());
        fileMode.setId(effect.getId());
        fileMode.setPreviewmp4(effect.getFontColor());
        fileMode.setBanner(effect.getBannerUrl());
        fileMode.setIcon(effect.getBannerUrl());
        fileMode.setCat(effect.getRotation());
        fileMode.setDuration(effect.getDuration());
        fileMode.setIsunzip(1);
        fileMode = DownloaderManager.getInstance().addTask(fileMode, fileMode.getUrl());

        DownloaderManager.getInstance().startTask(fileMode.getTaskId(), new FileDownloaderCallback() {
            @Override
            public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                L.d("downloadId..." + downloadId + "  progress..." + progress);
                updateProcess(holder, progress, position);
            }

            @Override
            public void onFinish(int downloadId, String path) {
                L.d("downloadId..." + downloadId + "  path..." + path);
                notifyDownloadingComplete(holder, position, path);
                mLoadingVideoMaskForm.remove(effect);

            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                L.e(e);
                NGToast.showText(mContext, R.string.material_downloading_failure);

                notifyDownloadingError(holder, position);
                // Removing the form after an error lets the next tap, from the row or its error
                // overlay, try again.
                mLoadingVideoMaskForm.remove(effect);

            }
        });

        notifyDownloadingStart(holder, position);
    }

    /**
     * Marks the form as downloading, not local and not selected, and asks for a rebind. The
     * holder's views are also set directly, because the rebind from notifyItemChanged only happens
     * on a later layout pass.
     */
    public void notifyDownloadingStart(AnimViewHolder viewHolder, int position) {
        VideoMaskForm videoMaskForm = mDataList.get(position);
        videoMaskForm.setDownloading(true);
        videoMaskForm.setLocal(false);
        videoMaskForm.setSelected(false);
        notifyItemChanged(position);

        if (viewHolder != null) {
            viewHolder.mErrorView.setVisibility(View.GONE);
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when a download finishes and when a tapped remote form's URL already has a stored path.
     * Every form's selected flag is cleared, then only this form is marked selected and local, so
     * it takes the local branch on its next bind. A position at or past the list size only gets
     * the flags cleared and the holder's views hidden. mSelectPosition is not changed here.
     */
    public synchronized void notifyDownloadingComplete(AnimViewHolder viewHolder, int position, String localPath) {
        for (VideoMaskForm video : mDataList) {
            video.setSelected(false);
        }

        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
        if (position < mDataList.size()) {
            VideoMaskForm videoMaskForm = mDataList.get(position);
            videoMaskForm.setDownloading(false);
            videoMaskForm.setLocal(true);
            videoMaskForm.setSelected(true);
            //type <= 1 的素材目录下为 effect.mp4 和 icon.png，其余为 config.json
            if (videoMaskForm.getType() <= 1) {
                // With localPath /a/b and type 1, the video path and path become /a/b/effect.mp4
                // and the banner becomes /a/b/icon.png, as File.separator is '/' on Android.
                videoMaskForm.setVideoPath(localPath + File.separator + "effect.mp4");
                videoMaskForm.setBannerUrl(localPath + File.separator + "icon.png");
                videoMaskForm.setPath(localPath + File.separator + "effect.mp4");
            } else {
                videoMaskForm.setVideoPath(localPath + File.separator + "config.json");
                // path is what a local click passes on in EffectInfo: the folder here, the video
                // file above, as the list loader sets them.
                videoMaskForm.setPath(localPath);
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Clears all three flags so the row goes back to remote. The error overlay is shown only if
     * the holder still shows this position. onBindViewHolder keeps that overlay while the holder
     * is rebound to the same form object, so the rebind asked for here does not hide it.
     */
    public synchronized void notifyDownloadingError(AnimViewHolder viewHolder, int position) {
        VideoMaskForm videoMaskForm = mDataList.get(position);
        videoMaskForm.setDownloading(false);
        videoMaskForm.setLocal(false);
        videoMaskForm.setSelected(false);
        notifyItemChanged(position);

        if (viewHolder != null && viewHolder.mPosition == position) {
            //显示错误蒙层
            viewHolder.mErrorView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * The progress value is not drawn. The call only shows the spinner and hides the download
     * icon, and only while the holder still shows this position.
     */
    public void updateProcess(final AnimViewHolder viewHolder, int progress, int position) {
        if (viewHolder != null && viewHolder.mPosition == position) {
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards attach and detach to the holder's own callbacks from BizLogItemViewHolder.
     */
    @Override
    public void onViewAttachedToWindow(AnimViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(AnimViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onDetachedFromWindow();
        }
    }

    private void showLoading(final AnimViewHolder viewHolder) {
        viewHolder.mDownloadView.setVisibility(View.VISIBLE);
        viewHolder.mLoadingView.setVisibility(View.VISIBLE);

    }

    private void hiddenLoading(final AnimViewHolder viewHolder) {
        viewHolder.mDownloadView.setVisibility(View.GONE);
        viewHolder.mLoadingView.setVisibility(View.GONE);
    }
}
