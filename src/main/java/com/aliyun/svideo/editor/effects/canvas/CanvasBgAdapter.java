/*
 * Lists canvas background forms in a RecyclerView list, marks the selected row and downloads forms
 * that are not yet local. A tap on a local row selects it and passes an EffectInfo of type
 * CANVAS_IMAGE to the OnItemClickListener. A tap on a remote row starts a download through
 * DownloaderManager. The download callbacks call notifyDownloadingStart, updateProcess,
 * notifyDownloadingComplete and notifyDownloadingError, which change the form's flags and paths in
 * the shared list, ask for a rebind and update the tapped holder at once. The select mark follows
 * mSelectPosition, not each form's selected flag.
 */
package com.aliyun.svideo.editor.effects.canvas;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.editor.effects.VideoMaskForm;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.base.widget.CircleProgressBar;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

import java.util.ArrayList;
import java.util.List;

public class CanvasBgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<VideoMaskForm> mCanvasBg;
    /**
     * Row with the select mark; it starts on the first row and changes only through
     * setSelectPosition.
     */
    private int mSelectPosition = 0;
    /**
     * Forms with a running download. It is checked before a new task starts, and a form is removed
     * when its download finishes or fails.
     */
    private List<VideoMaskForm> mLoadingVideoMaskForm = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public CanvasBgAdapter(Context context, List<VideoMaskForm> list) {
        mContext = context;
        mCanvasBg = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(
                R.layout.aliyun_svideo_canvas_bg_item_view, null);
        return new CanvasBgViewEffectHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CanvasBgViewEffectHolder effectHolder = (CanvasBgViewEffectHolder)holder;
        final VideoMaskForm effect = mCanvasBg.get(position);
        effectHolder.mPosition = position;
        effectHolder.itemView.setTag(holder);
        // The mark follows mSelectPosition alone; the selected flag set by the download methods
        // does not affect it.
        if (position == mSelectPosition){
            effectHolder.mSelectView.setVisibility(View.VISIBLE);
        }else{
            effectHolder.mSelectView.setVisibility(View.GONE);
        }
        if(effect.isLocal()){
            effectHolder.mDownloadIconView.setVisibility(View.GONE);
            effectHolder.mDownloadProgressView.setVisibility(View.INVISIBLE);
            effectHolder.mDownloadView.setVisibility(View.INVISIBLE);
            // A local form with an empty or null path gets the canvas_ic_none_n drawable instead
            // of its banner.
            if(TextUtils.isEmpty(effect.getPath())){
                effectHolder.mBgImageView.setImageDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.canvas_ic_none_n));
            }else{
                new ImageLoaderImpl().loadImage(mContext, effect.getBannerUrl()).into(effectHolder.mBgImageView);
            }
        }else{
            // Remote rows keep the overlay visible and use the downloading flag to choose between
            // the download icon and the progress ring.
            effectHolder.mDownloadView.setVisibility(View.VISIBLE);
            effectHolder.mDownloadIconView.setVisibility(effect.isDownloading() ? View.GONE : View.VISIBLE);
            effectHolder.mDownloadProgressView.setVisibility(effect.isDownloading() ? View.VISIBLE : View.GONE);
            effectHolder.mDownloadView.setVisibility(View.VISIBLE);
            new ImageLoaderImpl().loadImage(mContext, effect.getBannerUrl()).into(effectHolder.mBgImageView);
        }

        effectHolder.itemView.setTag(holder);
        // The click reads isLocal when tapped, not when bound, so a form whose download has
        // finished is applied on its next tap even before the row is rebound. While no listener is
        // set, a tap does nothing, and no download starts either.
        effectHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    if(effect.isLocal()){
                        EffectInfo effectInfo = new EffectInfo();
                        effectInfo.type = UIEditorPage.CANVAS_IMAGE;
                        effectInfo.iconPath = effect.getMaskPath();
                        effectInfo.name = effect.getName();
                        effectInfo.path = effect.getPath();
                        // Selecting first redraws all rows if the position changed, and then the
                        // listener gets the EffectInfo, whose iconPath carries the form's mask
                        // path.
                        setSelectPosition(position);
                        mOnItemClickListener.onItemClick(effectInfo,position);
                    }else{
                        downloadTailAndFont(effectHolder,effect,position);
                    }
                }
            }
        });
    }

    /**
     * Redraws every row only when the position really changes; setting the current position again
     * does nothing.
     */
    public void setSelectPosition(int position) {
        if (this.mSelectPosition != position) {
            this.mSelectPosition = position;
            notifyDataSetChanged();
        }
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setOnItemClickListener(
            OnItemClickListener clickListener) {
        this.mOnItemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return mCanvasBg.size();
    }

    /**
     * Holds the row's views; mPosition is set at each bind and compared by updateProcess.
     */
    class CanvasBgViewEffectHolder extends RecyclerView.ViewHolder {

        ImageView mBgImageView;
        View mSelectView;
        public int mPosition;
        public View mDownloadView;
        public View mDownloadIconView;
        public CircleProgressBar mDownloadProgressView;

        CanvasBgViewEffectHolder(View itemView) {
            super(itemView);
            mBgImageView = (ImageView)itemView.findViewById(R.id.v_bg_image);
            mSelectView = itemView.findViewById(R.id.v_select_tag);
            mDownloadView = itemView.findViewById(R.id.tv_remote);

            mDownloadProgressView = (CircleProgressBar)itemView.findViewById(R.id.tv_remote_download_progress);
            mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
            mDownloadProgressView.isFilled(true);
        }
    }

    /**
     * Starts a download for a remote form unless there is no network, in which case a toast is
     * shown, or the form is already downloading. The model takes the download URL as both url and
     * download, the mask path as its description, and isunzip 0. The callbacks use the holder and
     * position captured at the tap.
     */
    private void downloadTailAndFont(final CanvasBgViewEffectHolder holder,final VideoMaskForm effect, final int position) {
        if(!CommonUtil.hasNetwork(mContext)){
            NGToast.showText(mContext, R.string.has_no_network);
            return;
        }

        if(mLoadingVideoMaskForm.contains(effect)){
            return;
        }
        mLoadingVideoMaskForm.add(effect);
        FileDownloaderModel fileMode = new FileDownloaderModel();

        fileMode.setEffectType(EffectMagaService.EFFECT_VIDEO_CANVAS);
        fileMode.setName(effect.getName());
        fileMode.setUrl(effect.getDownloadUrl());
        fileMode.setDownload(effect.getDownloadUrl());
        fileMode.setId(effect.getId());
        fileMode.setDescription(effect.getMaskPath());
        fileMode.setPreviewmp4(effect.getFontColor());
        fileMode.setBanner(effect.getBannerUrl());
        fileMode.setIcon(effect.getBannerUrl());
        fileMode.setIsunzip(0);
        fileMode = DownloaderManager.getInstance().addTask(fileMode, fileMode.getUrl());
        DownloaderManager.getInstance().startTask(fileMode.getTaskId(), new FileDownloaderCallback() {
            @Override
            public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + progress);
                updateProcess(holder, progress, position);
            }

            @Override
            public void onFinish(int downloadId, String path) {
                Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + path);
                notifyDownloadingComplete(holder, position, path);
                mLoadingVideoMaskForm.remove(effect);

            }

            @Override
            public void onError(BaseDownloadTask task, Throwable e) {
                super.onError(task, e);
                Logger.getDefaultLogger().e(e);
                NGToast.showText(mContext, R.string.material_downloading_failure);

                notifyDownloadingError(holder, position);
                // Removing the form after an error lets a later tap try the download again.
                mLoadingVideoMaskForm.remove(effect);

            }
        });

        notifyDownloadingStart(holder, position);
    }

    /**
     * Marks the form as downloading and asks for a rebind. It also shows the ring on the holder at
     * once, with a starting value of 10 until the first progress report replaces it.
     */
    public void notifyDownloadingStart(CanvasBgViewEffectHolder viewHolder, int position) {
        VideoMaskForm videoMaskForm = mCanvasBg.get(position);
        videoMaskForm.setDownloading(true);
        videoMaskForm.setLocal(false);
        videoMaskForm.setSelected(false);
        notifyItemChanged(position);

        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mDownloadProgressView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadProgressView.setProgress(10);
        }
    }

    /**
     * Clears every form's selected flag and marks only this form selected and local. It stores
     * localPath as both its path and video path, so the next local tap passes that path in
     * EffectInfo. mSelectPosition is left unchanged, so the select mark does not move here.
     */
    public synchronized void notifyDownloadingComplete(CanvasBgViewEffectHolder viewHolder, int position, String localPath) {
        for (VideoMaskForm video : mCanvasBg) {
            video.setSelected(false);
        }

        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mDownloadProgressView.setVisibility(View.GONE);
        }

        VideoMaskForm videoMaskForm = mCanvasBg.get(position);
        videoMaskForm.setDownloading(false);
        videoMaskForm.setLocal(true);
        videoMaskForm.setPath(localPath);
        videoMaskForm.setSelected(true);
        videoMaskForm.setVideoPath(localPath);
        notifyItemChanged(position);
    }

    /**
     * Returns the form to remote and, on the holder, shows the download icon again and hides the
     * ring, so the row looks as it did before the tap; this adapter has no error overlay.
     */
    public synchronized void notifyDownloadingError(CanvasBgViewEffectHolder viewHolder, int position) {
        VideoMaskForm videoMaskForm = mCanvasBg.get(position);
        videoMaskForm.setDownloading(false);
        videoMaskForm.setLocal(false);
        videoMaskForm.setSelected(false);
        notifyItemChanged(position);

        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the reported progress on the ring, but only while the holder still shows the same
     * position, since a recycled holder may show another form by now.
     */
    public void updateProcess(final CanvasBgViewEffectHolder viewHolder, int progress, int position) {
        if (viewHolder != null && viewHolder.mPosition == position) {
            viewHolder.mDownloadProgressView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
            viewHolder.mDownloadView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadProgressView.setProgress(progress);
        }
    }
}
