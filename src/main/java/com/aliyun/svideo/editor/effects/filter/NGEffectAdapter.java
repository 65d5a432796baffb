/*
 * Binds a list of VideoMaskForm entries to effect item views and turns taps and presses on them
 * into effect additions or material downloads. An item already on the device reacts in one of two
 * ways. In click mode, a click builds an EffectInfo and, unless the processing engine already
 * holds that effect, adds a VideoMaskEffect on an IO thread before telling the click listener. In
 * long-click mode, a press and its release reach the touch listener as events 1 and 2. A click on
 * an item that is not local first asks the downloader database for a stored path, then either
 * marks the form local with paths under that directory or starts a download whose callbacks update
 * the form's downloading, local, selected and error state. These paths share the selection index,
 * the press state and the loading and error lists, and setEditorViewService must be called before
 * any click because onClick and the engine helpers use it without a null check.
 */
package com.aliyun.svideo.editor.effects.filter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.editor.effects.VideoMaskForm;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.aliyun.svideo.base.http.EffectMagaService;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.thread.TaskExecutor;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnable;
import com.selberix.android.videorecsdk.common.thread.task.NGRunnableEnum;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.operation.EditorViewService;
import com.selberix.android.videorecsdk.recorder.shortvideo.gl.c.EffectTextureRender;
import com.selberix.android.videorecsdk.render.VideoMaskEffect;
import com.selberix.android.videorecsdk.support.v4.view.MotionEventCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.downloader.FileDownloaderModel;
import com.aliyun.svideo.editor.effects.control.EffectInfo;
import com.aliyun.svideo.editor.effects.control.OnItemClickListener;
import com.aliyun.svideo.editor.effects.control.OnItemTouchListener;
import com.aliyun.svideo.editor.effects.control.UIEditorPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Editor filter control
 */
public class NGEffectAdapter extends RecyclerView.Adapter<NGEffectAdapter.FilterViewHolder>
        implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = NGEffectAdapter.class.getName();
    private List<VideoMaskForm> mFilterList;
    private Context mContext;
    private OnItemClickListener mItemClick;

    private OnItemTouchListener mItemTouchListener;

    private EditorViewService mEditorViewService;

    /**
     * Position of the highlighted item, where -1 means none; it is set by clicks, show-press and
     * setSelectedPos, and onBindViewHolder resets it when it exceeds the list size.
     */
    private int mSelectedPos = -1;

    private FilterViewHolder mSelectedHolder;

    private GestureDetector mDetector;

    /**
     * True from the moment onShowPress sends the start event until the matching release sends the
     * end event; while it is set, a new ACTION_DOWN is refused and a second show-press returns
     * early.
     */
    private boolean isAdding = false;

    /**
     * Chooses how local items are bound: false routes them to onClick, true routes them to onTouch
     * and the gesture detector.
     */
    private boolean mLongClickMode = false;

    /**
     * Item view that received the first ACTION_DOWN of the current gesture; onShowPress reads its
     * holder, and releases on any other view are ignored.
     */
    private View pressView;

    /**
     * Sent as material_type with both the download stat and the item-show stat.
     */
    private String mCategoryId = "";

    /**
     * Items whose material is currently being downloaded
     */
    private List<VideoMaskForm> mLoadingVideoMaskForm = new ArrayList<>();

    /**
     * Items whose last download failed
     */
    private List<VideoMaskForm> mErrorVideoMaskForm = new ArrayList<>();

    private long mLastSelectEffectId;

    /**
     * Main-looper handler that brings the engine's reload callback back to the thread that owns
     * the views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Start time copied into each clicked EffectInfo; the period check receives it divided by
     * 1000, while the VideoMaskEffect receives it unchanged.
     */
    private long mStreamStartTime;

    /**
     * Index key under which effects are looked up, checked and added in the processing engine, and
     * copied into each clicked EffectInfo.
     */
    private String mEffectIndex;

    public NGEffectAdapter(Context context, List<VideoMaskForm> data) {
        mContext = context;
        mFilterList = data;
        // Only onShowPress is overridden: once a finger rests on a local item long enough, it
        // highlights the item, records it as selected and sends touch event 1 with an EffectInfo
        // whose id is the adapter position. The detector is fed only from onTouch, so this runs
        // only in long-click mode.
        mDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
                Log.e(TAG, "onShowPress");
                if (isAdding || mItemTouchListener == null) {
                    return;
                }
                if (pressView == null) {
                    return;
                }
                FilterViewHolder holder = (FilterViewHolder)pressView.getTag();
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                VideoMaskForm videoMaskForm = mFilterList.get(position);
                holder.mSelectView.setVisibility(View.VISIBLE);
                mSelectedPos = position;
                mSelectedHolder = holder;
                EffectInfo effectInfo = new EffectInfo();
                effectInfo.type = UIEditorPage.FILTER_EFFECT;
                // A type of -1 sets only the path; any other type also sets the banner URL as
                // iconPath and sets the video path.
                if (videoMaskForm.getType() == -1) {
                    effectInfo.setPath(videoMaskForm.getPath());
                } else {
                    effectInfo.iconPath = videoMaskForm.getBannerUrl();
                    effectInfo.setPath(videoMaskForm.getPath());
                    effectInfo.videoPath = videoMaskForm.getVideoPath();
                }
                effectInfo.effectDuration = videoMaskForm.getDuration();
                effectInfo.renderType = videoMaskForm.getType();
                effectInfo.id = position;
                mItemTouchListener.onTouchEvent(1, position, effectInfo);
                isAdding = true;
            }

        });
    }

    public void setCategoryId(String categoryId) {
        this.mCategoryId = categoryId;
    }

    public void setSelectedPos(int pos) {
        mSelectedPos = pos;
    }

    public void setLongClickMode(boolean longClickMode) {
        mLongClickMode = longClickMode;
    }

    public void setEditorViewService(EditorViewService editorViewService) {
        mEditorViewService = editorViewService;
    }

    public void setEffectIndex(String effectIndex) {
        mEffectIndex = effectIndex;
    }

    public void setStartTime(long startTime) {
        mStreamStartTime = startTime;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.aliyun_svideo_effect_item_view, parent, false);
        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // The holder keeps the form and the bind-time position, and is stored as the item view's
        // tag so the click and touch handlers can get back to it.
        VideoMaskForm effect = mFilterList.get(position);
        holder.mEffect = effect;
        holder.mPosition = position;
        holder.itemView.setTag(holder);
        new ImageLoaderImpl().
                loadRoundedImage(mContext, effect.getBannerUrl()).
                into(holder.mEffectIcon);
        holder.mEffectName.setText(effect.getName());
        // The error mark follows membership in mErrorVideoMaskForm, which notifyDownloadingError
        // adds to and notifyDownloadingStart removes from.
        holder.mErrorView.setVisibility(mErrorVideoMaskForm.contains(effect) ? View.VISIBLE : View.GONE);

        // A local item hides both download views and gets either the click listener or the touch
        // listener, never both, so a recycled view does not keep the other mode's listener. A
        // remote item always uses click, which leads to the download path, and shows the spinner
        // or the download icon according to isDownloading.
        if (effect.isLocal()) {
            holder.mDownloadIconView.setVisibility(View.GONE);
            holder.mDownloadView.setVisibility(View.GONE);
            if (!mLongClickMode) {
                holder.itemView.setOnTouchListener(null);
                holder.itemView.setOnClickListener(this);
            } else {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setOnTouchListener(this);
            }
        } else {
            holder.itemView.setOnTouchListener(null);
            holder.itemView.setOnClickListener(this);
            holder.mErrorView.setOnClickListener(this);
            holder.mEffectIcon.setVisibility(View.VISIBLE);
            holder.mDownloadView.setVisibility(effect.isDownloading() ? View.VISIBLE : View.GONE);
            holder.mDownloadIconView.setVisibility(effect.isDownloading() ? View.GONE : View.VISIBLE);
        }

        // Drops a stale selection after the list shrinks: with 5 items a saved 7 becomes -1, while
        // a saved 5 is kept but matches no row.
        if (mSelectedPos > mFilterList.size()) {
            mSelectedPos = -1;
        }
        // Only the row at mSelectedPos shows the select tag and is remembered as mSelectedHolder.
        if (mSelectedPos == position) {
            holder.mSelectView.setVisibility(View.VISIBLE);
            mSelectedHolder = holder;
        } else {
            holder.mSelectView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mFilterList.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e(TAG, "getAction" + event.getAction());
        // The position comes from the holder at event time; NO_POSITION and non-local items return
        // false so the event is not consumed.
        FilterViewHolder holder = (FilterViewHolder)v.getTag();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        VideoMaskForm videoMaskForm = mFilterList.get(position);
        if (!videoMaskForm.isLocal()) {
            return false;
        }
        // Every event reaches the detector first so its show-press timer can fire while the finger
        // is still down.
        mDetector.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "ACTION_DOWN");
                // A new press during an add is refused, and a touch on another item while
                // pressView is set keeps the first view.
                if (isAdding) {
                    return false;
                }
                if (pressView != null) {
                    break;
                }
                pressView = v;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release before show-press fired is a plain tap, so the press is forgotten and
                // no event is sent.
                if (!isAdding) {
                    pressView = null;
                    return true;
                }
                // Only a release on the view that started the add can finish it.
                if (v != pressView) {
                    return true;
                }
                if (mItemTouchListener != null) {
                    // Builds end event 2. Unlike the start event, its id is the form's id, and
                    // type 0 sets only the path while any other type also sets the video path.
                    // Clearing isAdding here lets the next ACTION_DOWN start a new press.
                    EffectInfo effectInfo = new EffectInfo();
                    effectInfo.type = UIEditorPage.FILTER_EFFECT;
                    if (videoMaskForm.getType() == 0) {
                        effectInfo.setPath(videoMaskForm.getPath());
                    } else {
                        effectInfo.setPath(videoMaskForm.getPath());
                        effectInfo.videoPath = videoMaskForm.getVideoPath();
                    }
                    effectInfo.effectDuration = videoMaskForm.getDuration();
                    effectInfo.renderType = videoMaskForm.getType();
                    effectInfo.id = videoMaskForm.getId();
                    mItemTouchListener.onTouchEvent(2, position, effectInfo);
                    holder.mSelectView.setVisibility(View.GONE);
                    isAdding = false;
                }
                pressView = null;
                Log.e(TAG, "ACTION_UP");
                break;
        }
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener li) {
        mItemClick = li;
    }

    public void setOnItemTouchListener(OnItemTouchListener li) {
        mItemTouchListener = li;
    }

    @Override
    public void onClick(View v) {
        // Playback pauses on every click, before the listener check; all later steps run only when
        // a click listener is set. The position is the one stored at bind time, not the adapter
        // position.
        mEditorViewService.pauseVideo();
        if (mItemClick != null) {
            FilterViewHolder holder = (FilterViewHolder)v.getTag();
            int position = holder.mPosition;
            mSelectedPos = position;

            EffectInfo effectInfo = new EffectInfo();
            VideoMaskForm videoMaskForm = mFilterList.get(position);
            // For a local item, the EffectInfo gets the form's data plus the current index and
            // start time, the id is recorded as the last selection, and effectItemClick takes
            // over.
            if (videoMaskForm.isLocal()) {
                effectInfo.type = UIEditorPage.FILTER_EFFECT;
                if (videoMaskForm.getType() == 0) {
                    effectInfo.setPath(videoMaskForm.getPath());
                } else {
                    effectInfo.setPath(videoMaskForm.getPath());
                    effectInfo.videoPath = videoMaskForm.getVideoPath();
                }
                effectInfo.iconPath = videoMaskForm.getDownloadUrl();

                effectInfo.name = videoMaskForm.getName();
                effectInfo.renderType = videoMaskForm.getType();
                effectInfo.id = videoMaskForm.getId();
                effectInfo.effectDuration = videoMaskForm.getDuration();
                effectInfo.effectIndex = mEffectIndex;
                effectInfo.streamStartTime = mStreamStartTime;
                mLastSelectEffectId = videoMaskForm.getId();
                effectItemClick(holder, effectInfo, position);
            } else {
                // For a remote item, a stored path for the download URL means the material is
                // already on disk, so no download starts.
                String localPath = DownloaderManager.getInstance().getDbController().getPathByUrl(videoMaskForm.getDownloadUrl());
                if (localPath == null || localPath.isEmpty()) {
                    /* Burial point analysis*/
                    HashMap<String, String> params = new HashMap<>();
                    // Download stat fields: bizid is the form id, material_type is the category,
                    // and pos is the clicked position just stored in mSelectedPos.
                    params.put("bizid", String.valueOf(videoMaskForm.getId()));
                    params.put("material_type", String.valueOf(mCategoryId));
                    params.put("pos", String.valueOf(mSelectedPos));
                    NGEditorStatUtil.addEditStat("effect_item_download", params);

                    downloadTailAndFont(holder, videoMaskForm, position);
                } else {
                    VideoMaskForm mVideoMaskForm = mFilterList.get(position);
                    // Type above 1 uses the directory as path and its config.json as video path,
                    // while other types use effect.mp4 and icon.png in the directory, as in
                    // notifyDownloadingComplete. Here the selected and downloading flags stay as
                    // they were. The row rebinds as local below, and a later click adds the
                    // effect.
                    if (mVideoMaskForm.getType() > 1) {
                        mVideoMaskForm.setPath(localPath);
                        mVideoMaskForm.setVideoPath(localPath + File.separator + "config.json");
                        mVideoMaskForm.setLocal(true);
                    } else {
                        mVideoMaskForm.setVideoPath(localPath + File.separator + "effect.mp4");
                        mVideoMaskForm.setBannerUrl(localPath + File.separator + "icon.png");
                        mVideoMaskForm.setLocal(true);
                    }
                }
            }
            // Rebinds every row so the selection marks and the listener choices match the updated
            // forms.
            notifyDataSetChanged();
        }
    }

    /**
     * Download font material and video TAIL
     *
     * @param holder Control
     * @param form   Data
     */
    private void downloadTailAndFont(FilterViewHolder holder, VideoMaskForm form, int position) {
        // Without a network, a toast is shown and nothing is queued or marked.
        if (!CommonUtil.hasNetwork(mContext)) {
            NGToast.showText(mContext, R.string.has_no_network);
            return;
        }
        // Keeps a second task from starting for a form that is already downloading. The form
        // leaves the list again in onFinish and onError, so a failed item can be retried.
        if (!mLoadingVideoMaskForm.contains(form)) {
            mLoadingVideoMaskForm.add(form);
            // The model carries the form's name, URL, id, banner, duration and a few other form
            // fields; the path returned on finish is then used as a directory with file names
            // appended.
            FileDownloaderModel downloaderModel = new FileDownloaderModel();
            downloaderModel.setEffectType(EffectMagaService.EFFECT_VIDEO_MASK);
            downloaderModel.setName(form.getName());
            downloaderModel.setUrl(form.getDownloadUrl());
            downloaderModel.setId(form.getId());
            downloaderModel.setPreviewmp4(form.getFontColor());
            downloaderModel.setBanner(form.getBannerUrl());
            downloaderModel.setIcon(form.getBannerUrl());
            downloaderModel.setCat(form.getRotation());
            downloaderModel.setDuration(form.getDuration());

            downloaderModel.setIsunzip(1);
            FileDownloaderModel fileDownloaderModel = DownloaderManager.getInstance().addTask(downloaderModel,
                    downloaderModel.getUrl());
            // Progress only refreshes the spinner views, while finish and error update the form
            // through the notify methods and then remove it from the loading list.
            DownloaderManager.getInstance().startTask(fileDownloaderModel.getTaskId(), new FileDownloaderCallback() {
                @Override
                public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                    L.d("downloadId..." + downloadId + "  progress..." + progress);
                    updateProcess(holder, progress, position);
                }

                @Override
                public void onFinish(int downloadId, String path) {
                    L.d("downloadId..." + downloadId + "  path..." + path);
                    notifyDownloadingComplete(holder, position, path);
                    mLoadingVideoMaskForm.remove(form);
                }

                @Override
                public void onError(BaseDownloadTask task, Throwable e) {
                    super.onError(task, e);
                    L.e(e);
                    NGToast.showText(mContext, R.string.material_downloading_failure);
                    notifyDownloadingError(holder, position);
                    mLoadingVideoMaskForm.remove(form);
                }

            });
            // Runs after the task is started, so the item shows its spinner right away; the
            // callbacks then replace this state.
            notifyDownloadingStart(holder, position);
        }

    }

    /**
     * Notification control to start downloading
     *
     * @param viewHolder Control
     * @param position   Index record
     */
    public void notifyDownloadingStart(FilterViewHolder viewHolder, int position) {
        // Marks the form as downloading, not local, not selected and not failed, and queues a
        // rebind of the row. It also sets the given holder's views directly, so they change before
        // the rebind.
        VideoMaskForm videoMaskForm = mFilterList.get(position);
        videoMaskForm.setDownloading(true);
        mErrorVideoMaskForm.remove(videoMaskForm);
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
     * Download font material and video TAIL completed
     *
     * @param viewHolder
     * @param position
     * @param path
     */
    public synchronized void notifyDownloadingComplete(final FilterViewHolder viewHolder,
                                                       final int position,
                                                       final String path) {
        // Clears the selected flag on every form so that only the finished one ends up selected.
        for (VideoMaskForm effect : mFilterList) {
            effect.setSelected(false);
        }
        if (viewHolder != null) {
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }

        // A position outside the current list is skipped and the list is not indexed, though the
        // holder's spinner views are still hidden above.
        if (position < mFilterList.size()) {
            VideoMaskForm videoMaskForm = mFilterList.get(position);
            videoMaskForm.setDownloading(false);
            videoMaskForm.setLocal(true);
            videoMaskForm.setSelected(true);
            // Same layout as in onClick: type above 1 reads config.json and keeps the directory as
            // path, and other types read effect.mp4 and use icon.png as the banner.
            if (videoMaskForm.getType() > 1) {
                videoMaskForm.setVideoPath(path + File.separator + "config.json");
                videoMaskForm.setPath(path);
            } else {
                videoMaskForm.setVideoPath(path + File.separator + "effect.mp4");
                videoMaskForm.setBannerUrl(path + File.separator + "icon.png");
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Download error
     *
     * @param viewHolder
     * @param position
     */
    public synchronized void notifyDownloadingError(FilterViewHolder viewHolder, final int position) {
        // The form stays remote and unselected and joins the error list at most once, so the
        // rebind shows its error mark.
        VideoMaskForm videoMaskForm = mFilterList.get(position);
        videoMaskForm.setDownloading(false);
        videoMaskForm.setLocal(false);
        if (!mErrorVideoMaskForm.contains(videoMaskForm)) {
            mErrorVideoMaskForm.add(videoMaskForm);
        }
        videoMaskForm.setSelected(false);
        notifyItemChanged(position);
        if (viewHolder != null) {
            viewHolder.mErrorView.setVisibility(View.VISIBLE);
            viewHolder.mDownloadView.setVisibility(View.GONE);
            viewHolder.mDownloadIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Update download progress
     *
     * @param viewHolder
     * @param process
     * @param pos
     */
    public void updateProcess(final FilterViewHolder viewHolder, int process, final int pos) {
        /* Only update the view while it still shows this position */
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.mPosition != pos) {
            return;
        }
        // The progress value is not displayed; each call only keeps the spinner visible in place
        // of the download icon.
        viewHolder.mDownloadIconView.setVisibility(View.GONE);
        viewHolder.mDownloadView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewAttachedToWindow(FilterViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Passes attach and detach on to the holder's base-class hooks; the item-show stat in
        // onVisibleToUser is reported through that base class.
        if (holder != null) {
            holder.onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(FilterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onDetachedFromWindow();
        }
    }

    /**
     * Holds the item's views plus the form and position from the last bind; mPosition is the value
     * onClick uses and updateProcess compares against.
     */
    public class FilterViewHolder extends BizLogItemViewHolder {
        ImageView mEffectIcon;
        TextView mEffectName;
        public int mPosition;
        public View mSelectView;
        public View mDownloadView;
        public View mDownloadIconView;
        public View mErrorView;
        public LottieAnimationView mLoadingView;
        public VideoMaskForm mEffect;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mEffectIcon = (ImageView)itemView.findViewById(R.id.iv_effect_icon);
            mDownloadView = itemView.findViewById(R.id.loading);
            mDownloadIconView = itemView.findViewById(R.id.tv_remote_download);
            mEffectName = (TextView)itemView.findViewById(R.id.tv_effect_name);
            mSelectView = itemView.findViewById(R.id.v_select_tag);
            mLoadingView = (LottieAnimationView)itemView.findViewById(R.id.lt_loading);
            mErrorView = itemView.findViewById(R.id.error);
        }

        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
            // Reports effect_item_show with the form id, the category and the bind-time position;
            // mEffect is set only in onBindViewHolder, so a bind must come first.
            int id = mEffect.getId();
            HashMap<String, String> map = new HashMap<>();
            map.put("bizid", String.valueOf(id));
            map.put("material_type", String.valueOf(mCategoryId));
            map.put("pos", String.valueOf(mPosition));
            NGEditorStatUtil.addEditStat("effect_item_show", map);
            Log.d(TAG, "effect_item_show" + map.toString());
        }
    }

    /**
     * Used around the engine add in effectItemClick; it shows both the download container and its
     * animation view, and hiddenLoading hides the same two views.
     */
    private void showLoading(FilterViewHolder holder) {
        holder.mDownloadView.setVisibility(View.VISIBLE);
        holder.mLoadingView.setVisibility(View.VISIBLE);
    }

    private void hiddenLoading(FilterViewHolder holder) {
        holder.mDownloadView.setVisibility(View.GONE);
        holder.mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Special effect processing for click events
     *
     * @param holder
     * @param effectInfo
     * @param position
     */
    private void effectItemClick(FilterViewHolder holder, EffectInfo effectInfo, int position) {
        // When the engine already holds an effect with this index and id, the listener is told
        // again and nothing is added.
        if (checkDoubleClick(mEffectIndex, effectInfo.id)) {
            if (mItemClick != null) {
                mItemClick.onItemClick(effectInfo, position);
            }
        } else {
            // The engine checks the start time divided by 1000 together with the duration for this
            // index; a start of 5000000 is checked as 5000. On failure a toast is shown and no
            // loading or add takes place.
            if (!checkVideoRenderEffectPeriod(mStreamStartTime / 1000L, effectInfo.effectDuration, mEffectIndex)) {
                NGToast.showText(mContext, "当前位置已经存在特效");
                return;
            }
            showLoading(holder);
            // The VideoMaskEffect is built and added on an IO thread. Its constructor gets the
            // duration times 1000, so 3 becomes 3000, while setEffectDuration keeps the raw 3.
            TaskExecutor.executeTask(new NGRunnable(NGRunnableEnum.IO) {
                @Override
                public void run() {
                    VideoMaskEffect videoMaskEffect = new VideoMaskEffect(effectInfo.videoPath,
                            effectInfo.id,
                            effectInfo.name,
                            effectInfo.getPath(), effectInfo.renderType, mStreamStartTime,
                            effectInfo.effectDuration * 1000L);
                    videoMaskEffect.setEffectDuration(effectInfo.effectDuration);
                    videoMaskEffect.setEffectIndex(mEffectIndex);
                    mEditorViewService.getVideoProcessEngine().addVideoRenderEffect(videoMaskEffect,
                            new EffectTextureRender.ReloadCallback() {
                                @Override
                                public void completed(long effectId, boolean reload) {
                                    // The reload callback is posted to the main looper because it
                                    // hides the loading views and calls the listener.
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hiddenLoading(holder);
                                            if (mItemClick != null) {
                                                mItemClick.onItemClick(effectInfo, position);
                                            }
                                        }
                                    });
                                }
                            });
                }
            });

        }
    }

    /**
     * Checks whether the effect has already been added
     *
     * @param effectId
     */
    private boolean checkDoubleClick(String effectIndex, long effectId) {
        // True when the engine finds an effect under this index and id, which makes
        // effectItemClick skip the add.
        VideoMaskEffect videoMaskEffect = mEditorViewService.getVideoProcessEngine().findVideoEffect(effectIndex, effectId);
        return videoMaskEffect != null;
    }

    private boolean checkVideoRenderEffectPeriod(long streamStartTime, long effectDuration, String effectIndex) {
        // Delegates to the engine; a true result lets effectItemClick go on with the add, and
        // false makes it show the toast and stop.
        return mEditorViewService.getVideoProcessEngine().checkVideoRenderEffectPeriod(streamStartTime, effectDuration, effectIndex);
    }
}
