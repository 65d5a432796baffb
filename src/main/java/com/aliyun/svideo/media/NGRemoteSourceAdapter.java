/*
 * Drives a RecyclerView grid of remote media items that must be downloaded before use, and relays
 * download events to the cards on screen and to an optional bound preview view. setData supplies
 * the list, and onBindViewHolder sizes each card and greys it out when its duration falls below
 * the current template time. Tapping a card that has no file yet starts a download through
 * DownloaderManager. The download callbacks write progress and file path onto the RemoteMediaInfo
 * itself, then fan out to every attached view holder, and each holder checks the id to decide
 * whether the event is its own. Holders record which positions are visible, and those positions
 * are reported to NGImportStateHelper at once or later through logThisTabItem.
 */
package com.aliyun.svideo.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.image.transformations.RoundedCornersTransformation;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.tool.ViewUtils;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.utils.FastDoubleClickUtil;
import com.selberix.android.videorecsdk.support.v7.util.DiffUtil;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.logger.Logger;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.common.utils.L;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.NGImportStateHelper;
import com.aliyun.svideo.NGRemoteSourcePreviewView;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.MediaInfoEx;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.video.sdk.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NGRemoteSourceAdapter extends RecyclerView.Adapter<NGRemoteSourceAdapter.RemoteSourceItemViewHolder> {
    /**
     * Kept as given, not copied, so download callbacks that write downloadProgress and filePath on
     * its items show up on the next bind.
     */
    private List<RemoteMediaInfo> mDataList;
    /**
     * Items with a download in flight. An item is added when its download starts and removed on
     * finish or error, and a second tap while it is still here only shows a toast.
     */
    private List<RemoteMediaInfo> mLoadingTails = new ArrayList<>();
    /**
     * Holders currently attached to the window, kept in step by the attach and detach callbacks,
     * so download events reach only cards on screen. Detached cards rebuild their state from the
     * item fields when rebound.
     */
    private List<NGRemoteSourceAdapter.RemoteSourceItemViewHolder> viewHolderList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnRemotePreviewClickListener mOnRemotePreviewClickListener;
    /**
     * Threshold compared with each item's duration: a non-zero duration below it greys out the
     * card and disables both of its click targets.
     */
    private long mTemplateTime;
    private int mGameId;
    private Context mContext;
    /**
     * Optional second receiver of every download event, set through bindRemoteSourcePreviewView.
     */
    private NGRemoteSourcePreviewView mRemoteSourcePreviewView;
    /**
     * While false, cards that become visible are only recorded in mExposedItemList and not
     * reported.
     */
    private boolean mTabSelected = false;
    /**
     * Adapter positions, boxed as Long, of the cards that are currently visible to the user.
     */
    private List<Long> mExposedItemList = new ArrayList<>();

    public NGRemoteSourceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list and game id and redraws every row; mTemplateTime keeps its previous value.
     */
    public void setData(int gameId, List<RemoteMediaInfo> dataList) {
        this.mGameId = gameId;
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public int getGameId() {
        return mGameId;
    }

    /**
     * Changes the threshold and redraws only the rows whose shadowed state flips, using a diff
     * posted to the UI thread.
     */
    public void updateTemplateState(long templateTime) {
        long oldTemplateTime = mTemplateTime;
        long newTemplateTime = templateTime;
        // The field is set before the diff is posted, so rows rebound by the dispatched updates
        // already read the new threshold.
        this.mTemplateTime = templateTime;
        NGRemoteSourceAdapter adapter = this;
        TaskExecutor.runTaskOnUiThread(new NGRunnable(NGRunnableEnum.UI){
            @Override
            public void run() {
                // Old and new lists are the same object, so only the shadow state differs. With
                // old 10000 and new 20000, an item of duration 15000 flips to shadowed and is
                // redrawn, while one of 5000 was shadowed before and is left alone.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new RemoteDiffCallBack(NGRemoteSourceAdapter.this.mDataList, oldTemplateTime, newTemplateTime), true);
                diffResult.dispatchUpdatesTo(adapter);
            }
        });
    }

    /**
     * Stores the threshold without notifying, so it shows only at the next bind, for example when
     * it is set before setData.
     */
    public void setTemplateState(long templateTime) {
        this.mTemplateTime = templateTime;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnRemotePreviewClickListener(OnRemotePreviewClickListener listener) {
        this.mOnRemotePreviewClickListener = listener;
    }

    public void bindRemoteSourcePreviewView(NGRemoteSourcePreviewView view) {
        this.mRemoteSourcePreviewView = view;
    }

    /**
     * Marks the tab selected and reports every position in mExposedItemList, because those cards
     * became visible without being reported. Each stored position must still index into mDataList.
     * A progress of 100 is passed as the downloaded flag.
     */
    public void logThisTabItem() {
        mTabSelected = true;
        Iterator iterator = mExposedItemList.iterator();

        while(iterator.hasNext()) {
            long position = ((Long)iterator.next()).longValue();
            int pos = (int)position;
            RemoteMediaInfo data = this.mDataList.get(pos);
            NGImportStateHelper.onItemShow(data.downloadProgress == 100, data.id, data.gameId, pos, 1);
            L.d("onItemShow:  , " + data.mediaName + " , " + (data.downloadProgress == 100) + " , " + data.id + " , " + data.gameId + " , " + position + " , " + 1);
        }

    }

    /**
     * From now on, newly visible cards are only recorded again.
     */
    public void unSelectedTab() {
        mTabSelected = false;
    }

    @Override
    public NGRemoteSourceAdapter.RemoteSourceItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder = new NGRemoteSourceAdapter.RemoteSourceItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_remote_source_media, parent, false));
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RemoteMediaInfo mediaInfo, ImageView iconView) {
                // Clicks that arrive while the parent RecyclerView is computing layout are
                // ignored. A parent of any other type never blocks the click.
                if (!(parent instanceof RecyclerView) || !((RecyclerView)parent).isComputingLayout()) {
                    // An empty filePath means the item is not downloaded yet, so the tap starts
                    // the download. Only downloaded items reach the outer listener.
                    if (TextUtils.isEmpty(mediaInfo.filePath)) {
                        NGRemoteSourceAdapter.this.downloadRemoteSource(mediaInfo);
                    } else if (NGRemoteSourceAdapter.this.onItemClickListener != null) {
                        NGRemoteSourceAdapter.this.onItemClickListener.onItemClick(mediaInfo, iconView);
                    }

                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder, int position) {
        // Hands over this adapter, the current threshold and the preview listener so the holder
        // can wire its own click handlers.
        holder.onBindViewHolder(this, position, this.getItem(position), this.mTemplateTime, this.mOnRemotePreviewClickListener);
    }

    @Override
    public void onViewAttachedToWindow(NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onAttachedToWindow();
        // Registering here is what lets the download broadcasts below reach this card.
        this.viewHolderList.add(holder);
    }

    @Override
    public void onViewDetachedFromWindow(NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachedFromWindow();
        this.viewHolderList.remove(holder);
    }

    public RemoteMediaInfo getItem(int position) {
        // Returns null when no data has been set. Otherwise an out-of-range position throws from
        // List.get.
        return this.mDataList != null ? this.mDataList.get(position) : null;
    }

    /**
     * Scans the list by id and returns the index of the first match, or -1 if none matches.
     * setData must have been called first.
     */
    public int findDataPosition(int id) {
        for(int i = 0; i < this.mDataList.size(); ++i) {
            MediaInfo info = this.mDataList.get(i);
            if (info.id == id) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return this.mDataList != null ? this.mDataList.size() : 0;
    }

    /**
     * Clears isSelect on the first item whose id matches and redraws only that row. Returns false
     * when the list is null, empty or has no match. Matching is by id, so a different object with
     * the same id also counts.
     */
    public boolean unselectedItem(MediaInfo targetInfo) {
        if (this.mDataList != null && !this.mDataList.isEmpty()) {
            for(int i = 0; i < this.mDataList.size(); ++i) {
                MediaInfo mediaInfo = this.mDataList.get(i);
                if (mediaInfo.id == targetInfo.id) {
                    mediaInfo.isSelect = false;
                    this.notifyItemChanged(i);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Mirror of unselectedItem that sets isSelect to true on the first item whose id matches.
     */
    public boolean selectedItem(MediaInfo targetInfo) {
        if (this.mDataList != null && !this.mDataList.isEmpty()) {
            for(int i = 0; i < this.mDataList.size(); ++i) {
                MediaInfo mediaInfo = this.mDataList.get(i);
                if (mediaInfo.id == targetInfo.id) {
                    mediaInfo.isSelect = true;
                    this.notifyItemChanged(i);
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public List<RemoteMediaInfo> getLoadingTails() {
        return this.mLoadingTails;
    }

    public void addLoadingTails(RemoteMediaInfo mediaInfo) {
        this.mLoadingTails.add(mediaInfo);
    }

    public void removeLoadingTails(RemoteMediaInfo mediaInfo) {
        this.mLoadingTails.remove(mediaInfo);
    }

    /**
     * Starts a download for the item unless there is no network or the item is already in
     * mLoadingTails; either case only shows a toast.
     */
    public void downloadRemoteSource(final RemoteMediaInfo mediaInfo) {
        if (!CommonUtil.hasNetwork(this.mContext)) {
            NGToast.showText(this.mContext, "网络不给力，请检查网络");
        } else {
            if (!this.mLoadingTails.contains(mediaInfo)) {
                // Added before the task starts, so a second tap during the download hits the
                // contains check above.
                this.mLoadingTails.add(mediaInfo);
                FileDownloaderModel model = new FileDownloaderModel();
                model.setEffectType(EffectMagaService.REMOTE_SOURCE);
                model.setName(mediaInfo.mediaName);
                model.setUrl(mediaInfo.remoteUrl);
                model.setId(mediaInfo.id);
                model.setIcon(mediaInfo.thumbnailPath);
                model.setDescription(mediaInfo.userName);
                model.setDuration(mediaInfo.duration);
                model.setIsunzip(0);
                // addTask returns the model that carries the task id, and startTask needs that id.
                FileDownloaderModel fileMode = DownloaderManager.getInstance().addTask(model, model.getUrl());
                DownloaderManager.getInstance().startTask(fileMode.getTaskId(), new FileDownloaderCallback() {
                    @Override
                    public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  progress..." + progress);
                        // Progress is stored on the item, so a later bind can tell the card is
                        // mid-download (0 < progress < 100).
                        mediaInfo.downloadProgress = progress;
                        NGRemoteSourceAdapter.this.updateProcess(mediaInfo);
                    }

                    @Override
                    public void onFinish(int downloadId, String path) {
                        Logger.getDefaultLogger().d("downloadId..." + downloadId + "  path..." + path);
                        // A non-empty filePath is what later taps check to forward the item
                        // instead of downloading it again.
                        mediaInfo.filePath = path;
                        NGRemoteSourceAdapter.this.notifyDownloadingComplete(mediaInfo);
                    }

                    @Override
                    public void onError(BaseDownloadTask task, Throwable e) {
                        super.onError(task, e);
                        NGToast.showText(NGRemoteSourceAdapter.this.mContext, "素材下载失败！");
                        // Also drops the item from mLoadingTails, so tapping the card again
                        // retries the download.
                        NGRemoteSourceAdapter.this.notifyDownloadingError(mediaInfo);
                    }
                });
                // The loading look is applied here after startTask; the callbacks above only run
                // later.
                this.notifyDownloadingStart(mediaInfo);
            } else {
                NGToast.showText(this.mContext, "请等待下载完成");
            }

        }
    }

    /**
     * Broadcasts to every attached holder and the preview view, and each holder acts only if its
     * bound id matches. The start is logged with the item's index only when the item is still in
     * mDataList.
     */
    public void notifyDownloadingStart(RemoteMediaInfo mediaInfo) {
        Iterator iterator = this.viewHolderList.iterator();

        while(iterator.hasNext()) {
            NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder = (NGRemoteSourceAdapter.RemoteSourceItemViewHolder)iterator.next();
            holder.notifyDownloadingStart(mediaInfo);
        }

        if (this.mRemoteSourcePreviewView != null) {
            this.mRemoteSourcePreviewView.notifyDownloadingStart(mediaInfo);
        }

        if (this.mDataList.contains(mediaInfo)) {
            int pos = this.mDataList.indexOf(mediaInfo);
            NGImportStateHelper.onItemDownloadStart(mediaInfo.id, mediaInfo.gameId, pos, 1);
        }

    }

    public void notifyDownloadingComplete(RemoteMediaInfo mediaInfo) {
        // Removed first, so the item counts as idle again for any later download check.
        this.mLoadingTails.remove(mediaInfo);
        Iterator iterator = this.viewHolderList.iterator();

        while(iterator.hasNext()) {
            NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder = (NGRemoteSourceAdapter.RemoteSourceItemViewHolder)iterator.next();
            holder.notifyDownloadingComplete(mediaInfo);
        }

        if (this.mRemoteSourcePreviewView != null) {
            this.mRemoteSourcePreviewView.notifyDownloadingComplete(mediaInfo);
        }

        // An item missing from the current list, for example after setData replaced it, is still
        // shown as complete but is not logged.
        if (this.mDataList.contains(mediaInfo)) {
            int pos = this.mDataList.indexOf(mediaInfo);
            NGImportStateHelper.onItemDownloadFinish(mediaInfo.id, mediaInfo.gameId, pos, 1);
        }

    }

    /**
     * Forwards progress to the attached holders and the preview view. The caller has already
     * written mediaInfo.downloadProgress.
     */
    public void updateProcess(RemoteMediaInfo mediaInfo) {
        Iterator iterator = this.viewHolderList.iterator();

        while(iterator.hasNext()) {
            NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder = (NGRemoteSourceAdapter.RemoteSourceItemViewHolder)iterator.next();
            holder.updateProcess(mediaInfo);
        }

        if (this.mRemoteSourcePreviewView != null) {
            this.mRemoteSourcePreviewView.updateProcess(mediaInfo);
        }

    }

    /**
     * Removes the in-flight mark before broadcasting, so a card restored to its not-downloaded
     * look can be tapped again to retry.
     */
    public void notifyDownloadingError(RemoteMediaInfo mediaInfo) {
        this.mLoadingTails.remove(mediaInfo);
        Iterator iterator = this.viewHolderList.iterator();

        while(iterator.hasNext()) {
            NGRemoteSourceAdapter.RemoteSourceItemViewHolder holder = (NGRemoteSourceAdapter.RemoteSourceItemViewHolder)iterator.next();
            holder.notifyDownloadingError(mediaInfo);
        }

        if (this.mRemoteSourcePreviewView != null) {
            this.mRemoteSourcePreviewView.notifyDownloadingError(mediaInfo);
        }

    }

    /**
     * Diff over one unchanged list that reports a row as changed only when its shadow state
     * differs between two template times.
     */
    public static class RemoteDiffCallBack extends DiffUtil.Callback {

        private List<RemoteMediaInfo> mDataList;
        private long mOldTemplateTime;
        private long mNewTemplateTime;

        public RemoteDiffCallBack(List<RemoteMediaInfo> dataList, long oldTemplateTime, long newTemplateTime) {
            mDataList = dataList;
            mOldTemplateTime = oldTemplateTime;
            mNewTemplateTime = newTemplateTime;
        }

        @Override
        public int getOldListSize() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return mDataList != null ? mDataList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // The list is the same on both sides, so each position maps to itself and no moves,
            // inserts or removals are reported.
            return true;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            MediaInfoEx data = mDataList.get(oldItemPosition);
            // Shadowed means the duration is below the threshold, for example duration 8000
            // against a threshold of 10000.
            boolean oldIsShadow = data.duration < mOldTemplateTime;
            boolean newIsShadow = data.duration < mNewTemplateTime;
            return oldIsShadow == newIsShadow ? true : false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RemoteMediaInfo mediaInfo, ImageView iconView);
    }

    public interface OnRemotePreviewClickListener {
        void onRemotePreviewClick(NGRemoteSourceAdapter adapter, RemoteMediaInfo mediaInfo, ImageView iconView);
    }

    /**
     * Card for one remote item. It keeps the bound item so it can tell from the id whether an
     * adapter broadcast concerns it, and it reports its own visibility.
     */
    class RemoteSourceItemViewHolder extends BizLogItemViewHolder {
        private NGRemoteSourceAdapter.OnItemClickListener onItemClickListener;
        private ImageView mIvPreview;
        private ImageView mIvNotDownloaded;
        private ImageView mIvImage;
        private TextView mTvName;
        private TextView mTvUser;
        private LottieAnimationView mLtSelectView;
        private TextView mTvTimeShort;
        private View mMaskView;
        private View mLoadingMaskView;
        private RemoteMediaInfo mMediaInfo;
        /**
         * Screen width, read once per holder and used to size the thumbnail to half a row.
         */
        private int mScreenWidth;
        /**
         * Adapter position at the last bind, used as the key for exposure tracking.
         */
        private long mPosition;
        //模板时间
        private long mTemplateTime;

        public RemoteSourceItemViewHolder(View itemView) {
            super(itemView);
            this.mIvPreview = (ImageView)itemView.findViewById(R.id.iv_preview_remote);
            this.mIvNotDownloaded = (ImageView)itemView.findViewById(R.id.iv_not_downloaded);
            this.mIvImage = (ImageView)itemView.findViewById(R.id.iv_image);
            this.mTvName = (TextView)itemView.findViewById(R.id.tv_name);
            this.mTvUser = (TextView)itemView.findViewById(R.id.tv_user);
            this.mMaskView = itemView.findViewById(R.id.mask_view);
            this.mLoadingMaskView = itemView.findViewById(R.id.loading_mask_view);
            this.mTvTimeShort = (TextView)itemView.findViewById(R.id.tv_time_short);
            this.mLtSelectView = (LottieAnimationView)itemView.findViewById(R.id.lt_select);
            this.mScreenWidth = ViewUtils.getScreenPropertiesForHome(NGRemoteSourceAdapter.this.mContext).x;
        }

        public void setOnItemClickListener(NGRemoteSourceAdapter.OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        /**
         * Does nothing for a null item, so a row bound without data keeps whatever it last showed.
         */
        public void onBindViewHolder(NGRemoteSourceAdapter gridViewAdapter, int position, final RemoteMediaInfo info, long templateTime, final NGRemoteSourceAdapter.OnRemotePreviewClickListener listener) {
            if (info != null) {
                this.mPosition = position;
                this.mTemplateTime = templateTime;
                this.mMediaInfo = info;
                // For a 1280 by 720 item the scale is about 1.78. A zero width gives 0, and then
                // the image keeps its layout size from the XML or from the last bind.
                float scale = (float)info.width / info.height;
                if (scale != 0.0F) {
                    ViewGroup.LayoutParams layoutParams = this.mIvImage.getLayoutParams();
                    // For a 1080 px screen where 40 dp is 120 px, the width is (1080 - 120) / 2 =
                    // 480, and the height for scale 1.78 is (int)(480 / 1.78) = 270.
                    layoutParams.width = (this.mScreenWidth - DeviceUtils.dip2px(NGRemoteSourceAdapter.this.mContext, 40.0F)) / 2;
                    layoutParams.height = (int)(layoutParams.width / scale);
                    this.mIvImage.setLayoutParams(layoutParams);
                }

                String url = info.thumbnailPath;
                (new ImageLoaderImpl()).loadRoundedImage(NGRemoteSourceAdapter.this.mContext, url, RoundedCornersTransformation.CornerType.TOP).into(this.mIvImage);
                this.mTvName.setText(info.mediaName);
                String userText = String.format("由 %s 分享", info.userName);
                this.mTvUser.setText(userText);
                // Hidden first; the download check below shows it again while a download is
                // running.
                this.mLtSelectView.setVisibility(View.GONE);
                this.mIvPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fast repeated taps are filtered out before the preview listener runs,
                        // and nothing happens without a listener.
                        if (null != listener && !FastDoubleClickUtil.INSTANCE.checkFastDoubleClick()) {
                            listener.onRemotePreviewClick(gridViewAdapter, info, RemoteSourceItemViewHolder.this.mIvImage);
                        }

                    }
                });
                this.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This listener is the one the adapter set in onCreateViewHolder, which
                        // decides between downloading and forwarding.
                        if (RemoteSourceItemViewHolder.this.onItemClickListener != null) {
                            RemoteSourceItemViewHolder.this.onItemClickListener.onItemClick(info, RemoteSourceItemViewHolder.this.mIvImage);
                        }

                    }
                });
                // Progress 0 and 100 both count as not downloading, while 50 counts as downloading
                // and shows the loading mask and animation.
                boolean downLoading = 0 < info.downloadProgress & info.downloadProgress < 100;
                this.mLoadingMaskView.setVisibility(downLoading ? View.VISIBLE : View.GONE);
                this.mLtSelectView.setVisibility(downLoading ? View.VISIBLE : View.GONE);
                // The not-downloaded badge shows only when there is no file and no download is
                // running.
                this.mIvNotDownloaded.setVisibility(TextUtils.isEmpty(this.mMediaInfo.filePath) && !downLoading ? View.VISIBLE : View.GONE);
                long du = info.duration;
                // A zero duration is never shadowed, whatever the template time.
                if (du == 0L) {
                    this.mMaskView.setVisibility(View.GONE);
                    this.mTvTimeShort.setVisibility(View.GONE);
                    this.itemView.setEnabled(true);
                    this.mIvPreview.setEnabled(true);
                } else if (du < this.mTemplateTime) {
                    this.mMaskView.setVisibility(View.VISIBLE);
                    this.mTvTimeShort.setVisibility(View.VISIBLE);
                    this.itemView.setEnabled(false);
                    this.mIvPreview.setEnabled(false);
                } else {
                    this.mMaskView.setVisibility(View.GONE);
                    this.mTvTimeShort.setVisibility(View.GONE);
                    this.itemView.setEnabled(true);
                    this.mIvPreview.setEnabled(true);
                }
            }

        }

        /**
         * Switches this card to the loading look only when it is bound to the same id; every other
         * card ignores the event.
         */
        public void notifyDownloadingStart(RemoteMediaInfo mediaInfo) {
            if (this.mMediaInfo != null && mediaInfo != null) {
                if (this.mMediaInfo.id == mediaInfo.id) {
                    this.mIvNotDownloaded.setVisibility(View.GONE);
                    this.mLtSelectView.setVisibility(View.VISIBLE);
                    this.mLoadingMaskView.setVisibility(View.VISIBLE);
                }

            }
        }

        public void updateProcess(RemoteMediaInfo mediaInfo) {
            if (this.mMediaInfo != null && mediaInfo != null) {
                if (this.mMediaInfo.id == mediaInfo.id) {
                }

            }
        }

        /**
         * Hides all download indicators on the matching card, leaving it ready to be used.
         */
        public void notifyDownloadingComplete(RemoteMediaInfo mediaInfo) {
            if (this.mMediaInfo != null && mediaInfo != null) {
                if (this.mMediaInfo.id == mediaInfo.id) {
                    this.mIvNotDownloaded.setVisibility(View.GONE);
                    this.mLtSelectView.setVisibility(View.GONE);
                    this.mLoadingMaskView.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Restores the not-downloaded badge and hides the loading indicators, so the card again
         * invites a tap to download.
         */
        public void notifyDownloadingError(RemoteMediaInfo mediaInfo) {
            if (this.mMediaInfo != null && mediaInfo != null) {
                if (this.mMediaInfo.id == mediaInfo.id) {
                    this.mIvNotDownloaded.setVisibility(View.VISIBLE);
                    this.mLtSelectView.setVisibility(View.GONE);
                    this.mLoadingMaskView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
            // The position is recorded once even if visibility toggles repeatedly; contains boxes
            // mPosition to Long to match the stored values.
            if (!NGRemoteSourceAdapter.this.mExposedItemList.contains(this.mPosition)) {
                NGRemoteSourceAdapter.this.mExposedItemList.add(this.mPosition);
            }

            // When the tab is already selected the exposure is reported at once; otherwise
            // logThisTabItem reports it later from the recorded position.
            if (NGRemoteSourceAdapter.this.mTabSelected) {
                NGImportStateHelper.onItemShow(this.mMediaInfo.downloadProgress == 100, this.mMediaInfo.id, this.mMediaInfo.gameId, (int)this.mPosition, 1);
                L.d("onItemShow:  , " + this.mMediaInfo.mediaName + " , " + (this.mMediaInfo.downloadProgress == 100) + " , " + this.mMediaInfo.id + " , " + this.mMediaInfo.gameId + " , " + this.mPosition + " , " + 1);
            }

        }

        @Override
        protected void onInvisibleToUser() {
            super.onInvisibleToUser();
            // Removes the value, not an index, so this position leaves the exposed set and is not
            // reported by a later logThisTabItem.
            NGRemoteSourceAdapter.this.mExposedItemList.remove(Long.valueOf(this.mPosition));
        }
    }
}
