/*
 * Backs a list of music rows, each with a cover, title, artist, duration and a download or use
 * button. Row state lives in two places: the MusicData flags (selected, playing, paused) and the
 * EffectBody flags (local, loading). Clicks are reported through OnUserAction. Outside code then
 * reports download start, progress, completion, failure and play or stop through the notify
 * methods, which change those flags and rebind rows. The selected row shows a waveform scroll bar.
 * A main-thread Handler re-posts itself every 25 ms to advance that row's scroll offset as a
 * moving cursor, and user drags report a seek time. Rows record their own exposure and log show
 * events while the tab is selected.
 */
package cn.brivovia.editor.page.fullscreen.music;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.selberix.android.videorecsdk.common.image.ImageLoaderImpl;
import com.selberix.android.videorecsdk.common.lottie.LottieAnimationView;
import com.selberix.android.videorecsdk.common.uikit.widget.recyclerview.BizLogItemViewHolder;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v4.content.ContextCompat;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.apsaravideo.music.music.EffectBody;
import com.aliyun.apsaravideo.music.widget.MusicHorizontalScrollView;
import com.aliyun.apsaravideo.music.widget.MusicWaveView;
import com.aliyun.svideo.base.http.MusicFileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGMusicChooseAdapter extends RecyclerView.Adapter<NGMusicChooseAdapter.MusicViewHolder> {

    /**
     * Tag for the show-event debug logs.
     */
    private static final String TAG = NGMusicChooseAdapter.class.getName();
    private OnUserAction mListener;
    private List<MusicData> dataList = new ArrayList<>();
    //正在加载中的music
    private ArrayList<MusicFileBean> mLoadingMusic = new ArrayList<>();

    /**
     * Sent as the "material_type" value in every statistics event.
     */
    private String mCategoryId = "";
    /**
     * Holds each position's horizontal scroll offset in pixels. setData allocates it with one slot
     * per item, and the scroll and click listeners check the position against its length before
     * indexing.
     */
    private int[] mScrollX;

    private static final int MSG_AUTO_PLAY = 1;

    /**
     * Holder whose scroll bar the auto-play Handler advances. It is set by clicks, by a download
     * request and by updateData when the bound row is selected.
     */
    private MusicViewHolder curViewHolder;

    /**
     * Sent as the "page" stat value. The value "effect" also makes every row show the fixed effect
     * icon instead of a cover.
     */
    private String mPage = "music";
    /**
     * When true, onVisibleToUser logs a show event at once; otherwise exposures wait in
     * mExposedItemList until logThisTabItem runs.
     */
    private boolean mTabSelected = false;

    public void setPage(String page) {
        mPage = page;
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder holder = new MusicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ng_view_music_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {
        final MusicData dataItem = dataList.get(position);
        Log.d("iip", "aaa: " + position + ", " + holder);
        final EffectBody<MusicFileBean> effectBody = dataItem.mData;
        final MusicFileBean musicFileBean = effectBody.getData();
        final Context context = holder.itemView.getContext();
        ImageLoaderImpl loader = new ImageLoaderImpl();
        // Chooses the cover. On the "effect" page the icon is fixed; otherwise a non-empty URL is
        // loaded as a rounded image; failing that, categoryId -1 gets the local-music icon; any
        // other case leaves the ImageView as it is.
        if (TextUtils.equals(mPage, "effect")) {
            holder.musicCover.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.ng_icon_effect_music));
        } else {
            if (!TextUtils.isEmpty(musicFileBean.getCoverUrl())) {
                loader.loadRoundedImage(context, musicFileBean.getCoverUrl()).into(holder.musicCover);
            } else if (dataItem.categoryId == -1) {
                holder.musicCover.setImageDrawable(ContextCompat.getDrawable(holder.itemView.getContext(), R.mipmap.ng_icon_local_music));
            }
        }
        // updateData runs before the listeners are attached, because for a selected row it sets
        // curViewHolder and lays out the wave view that the listeners measure.
        holder.updateData(position, effectBody);
        // The listeners capture the position at bind time and store each scroll offset under that
        // position.
        holder.scrollBar.setScrollViewListener(new MusicHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(HorizontalScrollView view, int x, int y, int oldX, int oldY) {
                if (position < mScrollX.length) {
                    mScrollX[position] = x;
                    setDurationTxt(holder, x, musicFileBean.duration);
                }
            }

            @Override
            public void onScrollStop() {
                if (mListener != null && position < mScrollX.length) {
                    // Converts the offset to a time with offset / wave width * duration. For
                    // example, 300 px on a 1200 px wave for a 60000 ms track seeks to 15000 ms.
                    // needScrollX is reset to this offset so auto-scroll resumes from where the
                    // drag stopped.
                    mListener.onSeekStop((int) ((float) mScrollX[position] / (float) holder.musicWave.getMusicLayoutWidth() * musicFileBean.duration));
                    curViewHolder.needScrollX = (float) mScrollX[position];
                    sendAutoMsg();
                    dataItem.isPlaying = true;
                }
            }

            @Override
            public void onTouchDown() {
                // Cancels the pending auto-scroll tick so the timer does not fight the user's
                // drag.
                sendStopMsg();
            }
        });
        holder.mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A downloaded item is selected and handed to onMusicSelect. Any other item clears
                // every selection and asks the listener to download it.
                if (effectBody.isLocal()) {
                    updateSelectInfo(position);
                    //长度小于500毫秒不能用
                    if (effectBody.getData().getDuration() <= 500) {
                        // Tracks of 500 ms or less are rejected here, so exactly 500 ms is refused
                        // as well.
                        NGToast.showText(context, "音乐长度不能少于0.5s");
                    } else {
                        mListener.onMusicSelect(effectBody, position);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page", mPage);
                        params.put("material_type", String.valueOf(mCategoryId));
                        params.put("bizid", String.valueOf(effectBody.getData().id));
                        params.put("pos", String.valueOf(position));
                        NGEditorStatUtil.addEditStat("music_item_choose", params);
                    }
                } else {
                    // Clearing the selection collapses every waveform before the download starts.
                    // curViewHolder is set so later updates reach this row.
                    updateSelectInfo(-1);
                    curViewHolder = holder;
                    mListener.onDownloadMusic(effectBody, position);
                }
            }
        });
        // Holders are recycled, so the player icon and mask are hidden first and shown again only
        // for a local item that is playing.
        holder.mIvPlayer.setVisibility(View.GONE);
        holder.mViewMask.setVisibility(View.GONE);
        if (effectBody.isLocal()) { //已下载
            holder.mBtnDownload.setTextColor(Color.WHITE);
            holder.mBtnDownload.setText("使用");
            holder.mBtnDownload.setEnabled(true);
            holder.mBtnDownload.setSelected(true);

            // For downloaded items, tapping the info area switches playback between three states,
            // and the first tap also selects the row.
            View.OnClickListener playerListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // updateSelectInfo rebinds every row, which re-runs updateData and expands the
                    // wave on this row.
                    if (!dataList.get(position).isSelect) {
                        updateSelectInfo(position);
                    }
                    curViewHolder = holder;
                    // A playing item is paused and its ticks stop. A paused item resumes by
                    // seeking to its stored offset. Any other item starts through onPlayMusic.
                    if (dataItem.isPlaying) {
                        sendStopMsg();
                        mListener.onPauseMusic(dataItem, position);
                        dataItem.isPlaying = false;
                        dataItem.isPauseing = true;
                    } else { //播放
                        if (mListener != null && position < mScrollX.length) {
                            if (dataItem.isPauseing) {
                                mListener.onSeekStop((int) ((float) mScrollX[position] / (float) holder.musicWave.getMusicLayoutWidth() * musicFileBean.duration));
                                sendAutoMsg();
                                dataItem.isPlaying = true;
                                dataItem.isPauseing = false;
                            } else {
                                mListener.onPlayMusic(dataItem, position);
                                sendAutoMsg();
                            }
                        }
                    }
                    // The Lottie animation follows the pause flag once the state change above is
                    // done.
                    if (dataItem.isPauseing) {
                        holder.mIvPlayer.pauseAnimation();
                    } else {
                        holder.mIvPlayer.resumeAnimation();
                    }

                    HashMap<String, String> params = new HashMap<>();
                    params.put("page", mPage);
                    params.put("material_type", mCategoryId);
                    params.put("bizid", String.valueOf(dataItem.mData.getData().id));
                    params.put("pos", String.valueOf(position));
                    NGEditorStatUtil.addEditStat("music_item_download_click", params);
                }
            };
            holder.mMusicInfoContainer.setOnClickListener(playerListener);
            // The player icon and mask appear only while this item is flagged as playing.
            if (dataItem.isPlaying) {
                holder.mIvPlayer.setVisibility(View.VISIBLE);
                holder.mViewMask.setVisibility(View.VISIBLE);
            } else {
                holder.mIvPlayer.setVisibility(View.GONE);
                holder.mViewMask.setVisibility(View.GONE);
            }
        } else if (effectBody.isLoading()) { //正在下载
            holder.mBtnDownload.setText("下载中");
            holder.mBtnDownload.setEnabled(false);
            holder.mBtnDownload.setSelected(false);
            holder.mBtnDownload.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ng_main_orange));
            holder.mMusicInfoContainer.setOnClickListener(null);
        } else { //未下载
            holder.mBtnDownload.setText("下载");
            holder.mBtnDownload.setEnabled(true);
            holder.mBtnDownload.setSelected(false);
            holder.mBtnDownload.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.ng_main_orange));
            holder.mMusicInfoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelectInfo(-1);
                    curViewHolder = holder;
                    mListener.onDownloadMusic(effectBody, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Copies the entries into the adapter's own list and reallocates mScrollX, so every stored
     * offset starts again at 0, then rebinds everything.
     */
    public void setData(ArrayList<MusicData> list) {
        dataList.clear();
        dataList.addAll(list);
        mScrollX = new int[dataList.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Keeps at most one row selected. Passing -1, or any index outside the list, clears all rows;
     * all rows are then rebound.
     */
    private void updateSelectInfo(int selectIndex) {
        for (int i = 0; i < dataList.size(); i++) {
            MusicData data = dataList.get(i);
            data.isSelect = selectIndex == i;
        }
        notifyDataSetChanged();
    }

    /**
     * mLoadingMusic guards against duplicates. A repeated call for a bean already in it does
     * nothing, and no second start event is logged.
     */
    public void notifyDownloadingStart(MusicViewHolder viewHolder, EffectBody<MusicFileBean> musicBody, int position) {
        if (!mLoadingMusic.contains(musicBody.getData())) {
            mLoadingMusic.add(musicBody.getData());
            musicBody.setLoading(true);
            notifyItemChanged(position);
            if (viewHolder != null) {
                viewHolder.mBtnDownload.setEnabled(false);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("page", mPage);
            params.put("material_type", mCategoryId);
            params.put("bizid", String.valueOf(musicBody.getData().id));
            params.put("pos", String.valueOf(position));
            NGEditorStatUtil.addEditStat("music_item_download_start", params);
        }
    }

    /**
     * Marks the item local and no longer loading, logs the finish, then selects the row and starts
     * playing it with auto-scroll. The position must be a valid index into dataList.
     */
    public synchronized void notifyDownloadingComplete(MusicViewHolder viewHolder, EffectBody<MusicFileBean> mvBody, int position) {
        mvBody.setLocal(true);
        mvBody.setLoading(false);
        mLoadingMusic.remove(mvBody.getData());
        notifyItemChanged(position);
        if (viewHolder != null) {
            viewHolder.mBtnDownload.setEnabled(true);
            viewHolder.mDownloadProgress.setVisibility(View.GONE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page", mPage);
        params.put("material_type", mCategoryId);
        params.put("bizid", String.valueOf(mvBody.getData().id));
        params.put("pos", String.valueOf(position));
        NGEditorStatUtil.addEditStat("music_item_download_finish", params);

        // 音乐下载完成立即播放
        updateSelectInfo(position);
        MusicData dataItem = dataList.get(position);
        if (dataItem != null && mListener != null) {
            mListener.onPlayMusic(dataItem, position);
            sendAutoMsg();
        }
    }

    /**
     * Puts the item back in the not-downloaded state, so its rebind shows the download button
     * again. It logs the failure and does not play.
     */
    public synchronized void notifyDownloadingError(MusicViewHolder viewHolder, EffectBody<MusicFileBean> mvBody, int position) {
        mvBody.setLocal(false);
        mvBody.setLoading(false);
        mLoadingMusic.remove(mvBody.getData());
        notifyItemChanged(position);
        if (viewHolder != null) {
            viewHolder.mBtnDownload.setEnabled(true);
            viewHolder.mDownloadProgress.setVisibility(View.GONE);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("page", mPage);
        params.put("material_type", mCategoryId);
        params.put("bizid", String.valueOf(mvBody.getData().id));
        params.put("pos", String.valueOf(position));
        NGEditorStatUtil.addEditStat("music_item_download_failed", params);

    }

    /**
     * Progress is applied only if the holder is still bound to the same position, since a recycled
     * holder may now show another item. The button reads, for example, "42%", and the bar is
     * hidden once progress reaches 100.
     */
    public void updateProcess(MusicViewHolder holder, int progress, int position) {
        if (holder != null && position == holder.mPosition) {
            holder.mBtnDownload.setText(String.format("%d%%", progress));
            if (progress < 100) {
                holder.mDownloadProgress.setVisibility(View.VISIBLE);
                holder.mDownloadProgress.setProgress(progress);
            } else {
                holder.mDownloadProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Matches downloaded items by file path. Every match is marked playing, not paused and
     * selected, then rebound; flags on other rows are not touched.
     */
    public void notifyMusicPlay(MusicData muscData) {
        for (MusicData data : dataList) {
            if (data.mData.isLocal() && TextUtils.equals(data.mData.getData().path, muscData.mData.getData().path)) {
                data.isPlaying = true;
                data.isPauseing = false;
                data.isSelect = true;
                notifyItemChanged(dataList.indexOf(data));
            }
        }
    }

    /**
     * Every local item whose path matches is cleared of all three flags and rebound, and the
     * auto-scroll tick is cancelled.
     */
    public void notifyMusicStop(MusicData muscData) {
        for (MusicData data : dataList) {
            if (data.mData.isLocal() && TextUtils.equals(data.mData.getData().path, muscData.mData.getData().path)) {
                data.isPlaying = false;
                data.isPauseing = false;
                data.isSelect = false;
                notifyItemChanged(dataList.indexOf(data));
                sendStopMsg();
            }
        }
    }

    /**
     * Both arguments are ignored; the method only rebinds all rows.
     */
    public void notifySelectPosition(int cacheStartTime, int cachePosition) {
        notifyDataSetChanged();
    }

    /**
     * Pairs an EffectBody with the per-row UI flags. A categoryId of -1 picks the local-music
     * cover when there is no cover URL.
     */
    public static class MusicData {
        public long categoryId;
        public EffectBody<MusicFileBean> mData;
        public boolean isSelect;
        public boolean isPlaying;
        public boolean isPauseing;

        /**
         * A null or empty input gives a new empty list. Otherwise each body is wrapped with the
         * same categoryId and all flags false.
         */
        public static ArrayList<MusicData> convert(List<EffectBody<MusicFileBean>> dataList, long categoryId) {
            ArrayList<MusicData> list;
            if (dataList == null || dataList.isEmpty()) {
                list = new ArrayList<>();
            } else {
                list = new ArrayList<>();
                for (EffectBody<MusicFileBean> effectBody : dataList) {
                    MusicData data = new MusicData();
                    data.categoryId = categoryId;
                    data.mData = effectBody;
                    list.add(data);
                }
            }
            return list;
        }
    }

    /**
     * Marks the tab as selected and logs a show event for each position currently recorded as
     * exposed. Each stored Long is narrowed to an int index.
     */
    public void logThisTabItem() {
        mTabSelected = true;
        for (long pos : mExposedItemList) {
            int position = (int) pos;
            final MusicFileBean musicFileBean = dataList.get(position).mData.getData();

            HashMap<String, String> params = new HashMap<>();
            params.put("page", mPage);
            params.put("material_type", mCategoryId);
            params.put("bizid", String.valueOf(musicFileBean.getId()));
            params.put("pos", String.valueOf(position));
            NGEditorStatUtil.addEditStat("music_item_show", params);
            Log.d(TAG, "music_item_show" + params.toString());
        }
    }

    public void unSelectedTab() {
        mTabSelected = false;
    }

    /**
     * Positions of rows that are currently visible. The holder's visibility callbacks add and
     * remove entries.
     */
    private List<Long> mExposedItemList = new ArrayList<>();

    public class MusicViewHolder extends BizLogItemViewHolder {
        /**
         * Stored as a long so that onInvisibleToUser can box it to Long and remove it by value.
         */
        private long mPosition;
        public TextView musicName;
        public TextView musicSinger;
        public ImageView musicCover;
        public TextView musicDuration;
        public View mViewMask;
        public LottieAnimationView mIvPlayer;
        public TextView mBtnDownload;
        private ProgressBar mDownloadProgress;
        private View mMusicInfoContainer;
        private View mMusicEffectContainer;
        /**
         * needScrollX is the auto-scroll offset in pixels; needScrollXPlus is the number of pixels
         * added on each 25 ms tick.
         */
        public float needScrollX = 0;
        public float needScrollXPlus = 0;
        private MusicHorizontalScrollView scrollBar;
        private MusicWaveView musicWave;
        public TextView musicPlayingTxt;
        private EffectBody<MusicFileBean> mData;

        public MusicViewHolder(View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.tv_music_name);
            musicSinger = itemView.findViewById(R.id.tv_music_info);
            musicCover = itemView.findViewById(R.id.image_music_cover);
            musicDuration = itemView.findViewById(R.id.tv_music_duration);
            mViewMask = itemView.findViewById(R.id.view_mask);
            mIvPlayer = itemView.findViewById(R.id.iv_player);
            mBtnDownload = itemView.findViewById(R.id.btn_download_player);
            mDownloadProgress = itemView.findViewById(R.id.download_progress);
            mMusicInfoContainer = itemView.findViewById(R.id.view_music_info);
            mMusicEffectContainer = itemView.findViewById(R.id.effect_palyer_container);
            scrollBar = itemView.findViewById(R.id.aliyun_scroll_bar);
            musicWave = itemView.findViewById(R.id.aliyun_wave_view);
            musicPlayingTxt = itemView.findViewById(R.id.music_playing_time);
        }

        /**
         * Binds the text fields and, only for the selected row, shows the waveform and works out
         * the scroll step.
         */
        public void updateData(int position, EffectBody<MusicFileBean> data) {
            mData = data;
            mPosition = position;
            MusicFileBean music = data.getData();
            musicName.setText(music.title);
            if (music.artist != null && !music.artist.isEmpty()) {
                musicSinger.setVisibility(View.VISIBLE);
                String artistInfo = "" + music.getArtist();
                musicSinger.setText(artistInfo);
            } else {
                musicSinger.setVisibility(View.GONE);
            }
            // Formats milliseconds as mm:ss. For example, 125000 ms is 125 s, which shows as
            // "02:05".
            musicDuration.setText(String.format("%1$02d:%2$02d", music.getDuration() / 1000 / 60, (music.getDuration() / 1000) % 60));
            MusicData musicData = dataList.get(position);
            mMusicEffectContainer.setVisibility(musicData.isSelect ? View.VISIBLE : View.GONE);
            if (musicData.isSelect) {
                curViewHolder = this;
                // The wave view is given its display and total times and laid out before its width
                // is read for the step.
                musicWave.setDisplayTime(10 * 1000);
                musicWave.setTotalTime(music.duration);
                musicWave.layout();
                // The step covers 25 ms of track per tick: 25 * width / duration. For example, a
                // 2400 px layout for a 60000 ms track moves 1 px per tick.
                needScrollXPlus = 25f * curViewHolder.musicWave.getMusicLayoutWidth() / music.duration;
            }
        }

        @Override
        protected void onVisibleToUser() {
            super.onVisibleToUser();
            // Each position is recorded only once, however often the row becomes visible.
            if (!mExposedItemList.contains(mPosition)) {
                mExposedItemList.add(mPosition);
            }
            if (mTabSelected) {
                final MusicFileBean musicFileBean = mData.getData();

                HashMap<String, String> params = new HashMap<>();
                params.put("page", mPage);
                params.put("material_type", mCategoryId);
                params.put("bizid", String.valueOf(musicFileBean.getId()));
                params.put("pos", String.valueOf(mPosition));
                NGEditorStatUtil.addEditStat("music_item_show", params);
                Log.d(TAG, "music_item_show" + params.toString());
            }
        }

        @Override
        protected void onInvisibleToUser() {
            super.onInvisibleToUser();
            // The cast to Long makes this call remove(Object), which removes the value instead of
            // treating the position as an index.
            mExposedItemList.remove((Long) mPosition);
        }
    }


    /**
     * Callbacks through which the adapter hands selection, download, playback and seek requests to
     * its owner.
     */
    public static interface OnUserAction {
        void onMusicSelect(EffectBody<MusicFileBean> data, int position);

        /**
         * 下载音效
         */
        void onDownloadMusic(EffectBody<MusicFileBean> data, int position);

        /**
         * 播放音效
         */
        void onPlayMusic(MusicData dataItem, int position);

        /**
         * 暂停音效
         */
        void onPauseMusic(MusicData dataItem, int position);

        void onSelectMusic(int position, EffectBody<MusicFileBean> data);

        /**
         * Receives the seek time in milliseconds, worked out from the scroll offset as a share of
         * the wave width times the track duration.
         */
        void onSeekStop(long time);
    }

    public void setListener(OnUserAction listener) {
        mListener = listener;
    }

    /**
     * Uses the same ratio as the seek. For example, 300 px of a 1200 px wave on a 60000 ms track
     * gives 15000 ms, shown as "00:15".
     */
    private void setDurationTxt(MusicViewHolder holder, int x, int totalTime) {
        int time = (int) ((float) x / holder.musicWave.getMusicLayoutWidth() * totalTime);
        int s = (time / 1000) % 60;
        int m = (time / 1000) / 60;
        holder.musicPlayingTxt.setText(String.format("%1$02d:%2$02d", m, s));
    }

    /**
     * Any pending tick is removed first so only one is ever queued; the new tick runs 25 ms from
     * now on the uptime clock.
     */
    private void sendAutoMsg() {
        mUIHandler.removeMessages(MSG_AUTO_PLAY);
        Message msg = mUIHandler.obtainMessage(MSG_AUTO_PLAY);
        long timeInMs = SystemClock.uptimeMillis() + 25;
        mUIHandler.sendMessageAtTime(msg, timeInMs);
    }

    public void sendStopMsg() {
        mUIHandler.removeMessages(MSG_AUTO_PLAY);
    }

    /**
     * Runs on the main looper, so ticks can touch views. Each tick advances curViewHolder by its
     * step, scrolls to the new offset and schedules the next tick. The loop goes on, even with no
     * holder, until sendStopMsg removes the pending message.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUTO_PLAY:
                    if (curViewHolder != null) {
                        curViewHolder.needScrollX += curViewHolder.needScrollXPlus;
                        curViewHolder.scrollBar.smoothScrollTo((int) curViewHolder.needScrollX, 0);
                    }
                    sendAutoMsg();
                    break;
            }
        }
    };

    @Override
    public void onViewAttachedToWindow(MusicViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onAttachedToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(MusicViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onDetachedFromWindow();
        }
    }
}
