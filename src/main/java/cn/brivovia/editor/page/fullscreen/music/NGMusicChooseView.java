/*
 * Lets the user browse background-music and sound-effect categories in tabbed pages, preview
 * tracks with one MediaPlayer, download online tracks and hand the chosen track back to the host
 * through IFullScreenAction. Category lists live in the shared static lists of NGEditorCommon,
 * which two async requests (types 4 and 5) fill when empty. setMusicCategoryList rebuilds the
 * ViewPager and tabs each time a list arrives or the music/effect toggle changes. Each page lazily
 * builds a RecyclerView and NGMusicChooseAdapter keyed by category id, and fills it through
 * MusicLoader. The player exists only between attach and detach, and mListener is set only by
 * setUp, which close and select actions rely on.
 */
package cn.brivovia.editor.page.fullscreen.music;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.ResourceMusicUrlInfoDTO;
import com.selberix.android.videorecsdk.common.NGActivityLifeCallBack;
import com.selberix.android.videorecsdk.common.download.filedownloader.BaseDownloadTask;
import com.selberix.android.videorecsdk.common.maso.MasoHelper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.ListResMusicUrlResponse;
import com.selberix.android.videorecsdk.common.maso.data.service.client_server_biz.user.screencast.ResourceServiceImpl;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.network.core.adapter.NGCall;
import com.selberix.android.videorecsdk.network.core.adapter.NGCallback;
import com.selberix.android.videorecsdk.network.core.base.model.NGState;
import com.selberix.android.videorecsdk.network.core.retrofit.Call;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.apsaravideo.music.music.EffectBody;
import com.aliyun.apsaravideo.music.music.MusicLoader;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.common.utils.L;
import com.aliyun.downloader.FileDownloaderCallback;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.base.http.MusicFileBean;
import com.aliyun.svideo.editor.util.NGEditorCommon;
import com.aliyun.sys.AlivcAudioProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NGMusicChooseView extends LinearLayout implements View.OnClickListener, IFullScreenView, NGActivityLifeCallBack {

    /**
     * Id of the synthetic local-music category that setMusicCategoryList inserts at index 0 of a
     * music list; the duplicate check there compares against the same value -1.
     */
    public static final long LOCAL_MUSIC_ID = -1;
    /**
     * Value of the "type" key read in setUp; any value other than TYPE_SOUND leaves the music list
     * showing.
     */
    public static final int TYPE_MUSIC = 1001;
    public static final int TYPE_SOUND = 1002;
    private static final String TAG = NGMusicChooseView.class.getName();
    boolean isShowed;
    private ImageView mCloseBtn;
    private IFullScreenAction mListener;
    private LinearLayout mEmptyView;
    private TextView mAliyunOnlineMusic;
    private TextView mAliyunAudioMusic;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Keyed by category id and never cleared here, so a later rebuild that returns the same id
     * reuses the adapter and the data it already loaded.
     */
    private HashMap<Long, NGMusicChooseAdapter> mAdapterMap = new HashMap<>();
    /**
     * Same keys as mAdapterMap; getPage returns the cached RecyclerView instead of creating and
     * loading a new one.
     */
    private HashMap<Long, RecyclerView> mRecycleMap = new HashMap<>();
    /**
     * Holds the last non-empty local scan; an empty scan leaves it unchanged.
     */
    private ArrayList<EffectBody<MusicFileBean>> mLocalMusicList = new ArrayList<>();
    /**
     * Is the very list object passed to setMusicCategoryList, usually a static list of
     * NGEditorCommon, so inserting the local entry also changes that shared list.
     */
    private List<ResourceMusicUrlInfoDTO> mDataList = new ArrayList<>();

    private MusicLoader musicLoader;
    /**
     * Default of 10 000 ms, replaced by the "duration" value from setUp when present.
     */
    private long mRecordTime = 10 * 1000;

    /**
     * True while sound effects are shown; decides which async response refreshes the pages,
     * whether the local tab is inserted, the stat "page" label and whether download progress is
     * drawn.
     */
    private boolean mIsTabSoundEffects = false;
    /**
     * Starts true so the empty view logic in onPageScrolled applies until a local scan returns at
     * least one track.
     */
    private boolean mIsLocalMusicEmpty = true;
    private boolean isVisible;
    /**
     * Guards setVisibleStatus so it never touches the player outside the attach/detach window in
     * which the player exists.
     */
    private boolean mIsViewAttached;
    /**
     * Count of tab positions that already own a selection listener; listeners survive tab
     * rebuilds, so this keeps each position from getting a second one.
     */
    private int mTabListenerCount;

    //************播放相关**************
    private MediaPlayer mMediaPlayer;
    /**
     * Starts as an empty bean so path comparisons have an object to read; it is replaced only
     * after a successful prepare.
     */
    private MusicFileBean mCurrentPlayMusic = new MusicFileBean();
    /**
     * Item last marked as playing, so its adapter can be told to draw it stopped when another
     * track starts.
     */
    private NGMusicChooseAdapter.MusicData mCurPlayingData;
    private Handler mPlayHandler = new Handler(Looper.getMainLooper());
    /**
     * Seeks to mStartTime and then plays; posted by onSeekStop on the main-thread handler.
     */
    private Runnable mMusciRunnable = new Runnable() {
        @Override
        public void run() {
            mMediaPlayer.seekTo(mStartTime);
            mMediaPlayer.start();
        }
    };
    /**
     * Seek position in milliseconds, taken from the adapter's seek callback and truncated to int.
     */
    private int mStartTime;
    /**
     * Records at onPause whether the player was already not playing, so onResume does not restart
     * a track the user had paused.
     */
    private boolean mPlayerAlreadyPaused;

    public NGMusicChooseView(Context context) {
        super(context);
        init();
    }

    public NGMusicChooseView(Context context,
                             @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGMusicChooseView(Context context,
                             @Nullable AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Views are built first because initData may call setMusicCategoryList at once, which needs
     * mViewPager and mTabLayout.
     */
    private void init() {
        initView();
        initData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new player is made on each attach and released on detach, so playback calls are only
        // valid while attached.
        mMediaPlayer = new MediaPlayer();
        if (AlivcAudioProxy.sNeedAudiTrack) {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        }
        mIsViewAttached = true;
        // Runs after mIsViewAttached is set so the call marks isShowed instead of returning early.
        setVisibleStatus(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Runs before release so the isPlaying check and pause act on a live player.
        setVisibleStatus(false);
        mIsViewAttached = false;
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.ng_view_page_music_chooser, this, true);
        this.mCloseBtn = (ImageView) this.findViewById(R.id.iv_closeBtn);
        this.mEmptyView = (LinearLayout) this.findViewById(R.id.ll_empty);
        this.mCloseBtn.setOnClickListener(this);
        this.mAliyunOnlineMusic = (TextView) findViewById(R.id.aliyun_online_music);
        this.mAliyunOnlineMusic.setOnClickListener(this);
        this.mAliyunAudioMusic = (TextView) findViewById(R.id.aliyun_audio_music);
        this.mAliyunAudioMusic.setOnClickListener(this);
        this.mTabLayout = (TabLayout) findViewById(R.id.aliyun_music_category);
        this.mViewPager = (ViewPager) findViewById(R.id.aliyun_music_viewpager);
        // The music button starts selected to match mIsTabSoundEffects starting false.
        this.mAliyunOnlineMusic.setSelected(true);
        this.mAliyunAudioMusic.setSelected(false);
        // The page listener is added once here and keeps working after each setAdapter in
        // setMusicCategoryList.
        initViewPager();
    }

    private void initData() {
        if (musicLoader == null) {
            this.musicLoader = new MusicLoader(getContext());
        }
        //刷新背景音乐
        if (NGEditorCommon.BGM_CATEGORY.size() > 0) {
            mIsTabSoundEffects = false;
            setMusicCategoryList(NGEditorCommon.BGM_CATEGORY);
        }
        if (NGEditorCommon.BGM_CATEGORY.size() == 0) {
            // The response from type 4 fills BGM_CATEGORY and is shown at once unless effects are
            // showing. Type 5 fills AUDIO_CATEGORY, which is shown only when effects are chosen.
            NGCall<ListResMusicUrlResponse> ngCallBgm = ResourceServiceImpl.INSTANCE.listResMusicUrl(4, Integer.valueOf(MasoHelper.sGameId));
            ngCallBgm.asynExecCallbackOnUI(new NGCallback<ListResMusicUrlResponse>() {
                @Override
                public void onResponse(Call<ListResMusicUrlResponse> call, ListResMusicUrlResponse response) {
                    // A missing result or data field counts as failure: nothing is cached, so a
                    // later initData on an empty cache requests again.
                    if (response == null || response.result == null || response.result.data == null) {
                        L.e("更新背景音乐失败");
                        return;
                    }

                    // Appends to the shared cache, so other instances created later skip the
                    // request and reuse it.
                    NGEditorCommon.BGM_CATEGORY.addAll(response.result.data);
                    if (!mIsTabSoundEffects) {
                        setMusicCategoryList(NGEditorCommon.BGM_CATEGORY);
                    }
                    L.d("更新背景音乐成功");
                }

                @Override
                public void onFailure(Call<ListResMusicUrlResponse> call, NGState ngState) {
                    L.e("更新背景音乐失败");
                }
            });
        }
        //刷新音效
        if (NGEditorCommon.AUDIO_CATEGORY.size() == 0) {
            NGCall<ListResMusicUrlResponse> ngCallAudio = ResourceServiceImpl.INSTANCE.listResMusicUrl(5, Integer.valueOf(MasoHelper.sGameId));
            ngCallAudio.asynExecCallbackOnUI(new NGCallback<ListResMusicUrlResponse>() {
                @Override
                public void onResponse(Call<ListResMusicUrlResponse> call, ListResMusicUrlResponse response) {
                    // Same null checks as the music request; failure leaves AUDIO_CATEGORY empty.
                    if (response == null || response.result == null || response.result.data == null) {
                        L.e("更新音效失败");
                        return;
                    }
                    // The effect list is cached here; it is displayed now if effects are already
                    // showing, otherwise when the effects button is tapped.
                    NGEditorCommon.AUDIO_CATEGORY.addAll(response.result.data);
                    if (mIsTabSoundEffects) {
                        setMusicCategoryList(NGEditorCommon.AUDIO_CATEGORY);
                    }
                    L.d("更新音效成功");
                }

                @Override
                public void onFailure(Call<ListResMusicUrlResponse> call, NGState ngState) {
                    L.e("更新音效失败");
                }
            });
        }
    }


    /**
     * Rebuilds the pages and tabs for dtoList. Example: a music list [A(id 3), B(id 7)] becomes
     * [local(-1), A, B], three tabs are made, and the pager moves to index 1 (A); a second call
     * with that same list finds -1 at index 0 and adds nothing.
     */
    public void setMusicCategoryList(List<ResourceMusicUrlInfoDTO> dtoList) {

        // A null or empty list leaves the current pages as they are.
        if (dtoList == null || dtoList.isEmpty()) {
            return;
        }
        mDataList = dtoList;
        //网络音乐加入本地音乐的标签
        if ((mDataList.size() == 0 || mDataList.get(0).id != -1) && !mIsTabSoundEffects) {
            ResourceMusicUrlInfoDTO localMusicDto = new ResourceMusicUrlInfoDTO();
            localMusicDto.id = LOCAL_MUSIC_ID;
            localMusicDto.name = this.getContext().getResources().getString(R.string.local_music);
            mDataList.add(0, localMusicDto);
        }

        // 音乐阶段统计
        final HashMap<String, String> param = new HashMap<>();
        // 选中音乐 A2控件访问/音效 访问
        param.put("page", mIsTabSoundEffects ? "effect" : "music");
        // 默认选中的音乐类型
        param.put("material_type", String.valueOf(mDataList.get(0).id));
        // 选中音乐阶段-播放器统计
        NGEditorStatUtil.addEditStat("page_choose_music", param);

        // Created empty and filled with category names by the tab loop below.
        String[] titles = new String[mDataList.size()];
        mViewPager.setAdapter(new ViewPagerAdapter(mDataList.size(), titles, new ViewPagerAdapter.GetPageListener() {
            @Override
            public View getPage(final int position) {
                L.d("ViewPagerAdapter," + position + "，" + mDataList.get(position).name);
                final long categoryId = mDataList.get(position).id;
                //获取列表
                RecyclerView recyclerView;
                final NGMusicChooseAdapter musicChooseAdapter;
                if (mRecycleMap.containsKey(categoryId)) {
                    recyclerView = mRecycleMap.get(categoryId);
                } else {
                    recyclerView = new RecyclerView(getContext());
                    recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                    musicChooseAdapter = setupMusicAdapter(recyclerView);
                    musicChooseAdapter.setCategoryId(String.valueOf(categoryId));
                    musicChooseAdapter.setPage(mIsTabSoundEffects ? "effect" : "music");
                    mAdapterMap.put(categoryId, musicChooseAdapter);
                    mRecycleMap.put(categoryId, recyclerView);
                    // The local tab scans the device; every other category loads from its
                    // resourceUrl into NGEditorCommon.SD_DIR.
                    if(categoryId==LOCAL_MUSIC_ID){
                        // Replaces any earlier callback on the shared loader, so only the newest
                        // local page receives scan results.
                        musicLoader.setCallback(new MusicLoader.LoadCallback() {
                            @Override
                            public void onSearchNetMusicCompleted(List<EffectBody<MusicFileBean>> result) {

                            }

                            @Override
                            public void onLoadNetMusicCompleted(List<EffectBody<MusicFileBean>> netMusic) {

                            }

                            @Override
                            public void onLoadLocalMusicCompleted(List<EffectBody<MusicFileBean>> loacalMusic) {
                                // An empty scan only sets the flag and keeps earlier items, which
                                // keeps the empty view in play for page 0.
                                if(loacalMusic==null||loacalMusic.size()==0){
                                    mIsLocalMusicEmpty = true;
                                }else {
                                    mIsLocalMusicEmpty = false;
                                    mLocalMusicList.clear();
                                    mLocalMusicList.addAll(loacalMusic);
                                    ArrayList<NGMusicChooseAdapter.MusicData> musicList = new ArrayList<>(NGMusicChooseAdapter.MusicData.convert(mLocalMusicList, categoryId));
                                    // Looked up by LOCAL_MUSIC_ID, which equals categoryId on this
                                    // branch.
                                    mAdapterMap.get(LOCAL_MUSIC_ID).setData(musicList);
                                    mAdapterMap.get(LOCAL_MUSIC_ID).notifyDataSetChanged();

                                }
                            }
                        });
                        musicLoader.loadLocalMusic();
                    }else {
                        musicLoader.loadOnlineMusic(
                                mDataList.get(position).name, mDataList.get(position).resourceUrl,
                                NGEditorCommon.SD_DIR,
                                new HttpCallback<List<EffectBody<MusicFileBean>>>() {
                                    @Override
                                    public void onSuccess(List<EffectBody<MusicFileBean>> result) {
                                        // Results go to the adapter stored under this page's id;
                                        // on failure the page stays empty and only a log line is
                                        // written.
                                        ArrayList<NGMusicChooseAdapter.MusicData> musicList = new ArrayList<>(NGMusicChooseAdapter.MusicData.convert(result, categoryId));
                                        mAdapterMap.get(categoryId).setData(musicList);
                                        mAdapterMap.get(categoryId).notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onFailure(Throwable ex) {
                                        L.e("读取在线音乐失败");
                                    }
                                });
                    }

                }
                return recyclerView;
            }
        }));
        // setupWithViewPager makes default tabs that are removed at once and rebuilt below with
        // custom views.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.removeAllTabs();
        for (int i = 0; i < mDataList.size(); i++) {
            titles[i] = mDataList.get(i).name;
            TabLayout.Tab tab = mTabLayout.newTab();
            View view =
                    LayoutInflater.from(getContext())
                            .inflate(R.layout.ng_music_category_tab_view, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_category);
            textView.setText(titles[i]);
            // The first tab gets 15 dp of left padding and the last 9 dp of right padding; with
            // one tab only the first rule applies.
            if (i == 0) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                frameLayout.setPadding(DeviceUtils.dip2px(getContext(), 15), 0, 0, 0);
                frameLayout.addView(view);
                tab.setCustomView(frameLayout);
            } else if (i == mDataList.size() - 1) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(
                        new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT));
                frameLayout.setPadding(0, 0, DeviceUtils.dip2px(getContext(), 9), 0);
                frameLayout.addView(view);
                tab.setCustomView(frameLayout);
            } else {
                tab.setCustomView(view);
            }

            if (i == 0) {
                // Adding the first tab as selected keeps the tab strip in step with page 0 before
                // any setCurrentItem below.
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab);
            }

            final int position = i;
            // Example: after a 5-tab list the count is 5, so a later 6-tab list adds a listener
            // only for position 5.
            if (position < mTabListenerCount) {
                continue;
            }
            mTabListenerCount = position + 1;
            // One listener per position, added once; it acts only when its own tab is unselected.
            mTabLayout.addTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    // Every listener receives every event, so each ignores other positions and
                    // positions beyond a shorter current list.
                    if (tab.getPosition() != position || position >= mDataList.size()) {
                        return;
                    }
                    long categoryId = mDataList.get(position).id;
                    if (mAdapterMap.containsKey(categoryId)) {
                        NGMusicChooseAdapter adapter = mAdapterMap.get(categoryId);
                        if (adapter != null) {
                            // Lets the adapter of the tab being left react to losing focus.
                            adapter.unSelectedTab();
                        }
                    }
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        // Music opens on index 1, the first online category, and onPageSelected logs that change;
        // effects stay on index 0, so it is logged here directly.
        if (!mIsTabSoundEffects && mDataList.size() > 1) {
            mViewPager.setCurrentItem(1);
        }
        if (mIsTabSoundEffects) {
            logShownTab(0);
        }
    }

    private void initViewPager() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Shows the empty view on the local page when no local tracks exist and hides it
                // once the swipe toward page 1 passes 28%; for example an offset of 0.3 hides it
                // and 0.2 shows it.
                if (!mIsTabSoundEffects && mIsLocalMusicEmpty) {
                    if (position == 0) {
                        if (positionOffset > 0.28) {
                            mEmptyView.setVisibility(GONE);
                        } else {
                            mEmptyView.setVisibility(VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Logs each page that becomes current, whether by swipe or tab tap.
                logShownTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Logs only when position is inside mDataList and that category's adapter has been created;
     * otherwise nothing is recorded.
     */
    private void logShownTab(int position) {
        if (mDataList == null || mDataList.size() <= position) {
            return;
        }

        long categoryId = mDataList.get(position).id;
        if (mAdapterMap.containsKey(categoryId)) {
            NGMusicChooseAdapter adapter = mAdapterMap.get(categoryId);
            if (adapter != null) {
                adapter.logThisTabItem();
            }
            // 音乐分类展示与点击统计
            final HashMap<String, String> param = new HashMap<>();
            // 选中音乐 A2控件访问/音效 访问
            param.put("page", mIsTabSoundEffects ? "effect" : "music");
            // 当前的音乐类型
            param.put("material_type", String.valueOf(categoryId));
            // 位置
            param.put("pos", String.valueOf(position));
            NGEditorStatUtil.addEditStat("music_category_show", param);
            // The same parameters are sent under both the show and click events.
            NGEditorStatUtil.addEditStat("music_category_click", param);
            Log.d(TAG, "music_category_click " + param.toString());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseBtn) {
            // Requires setUp to have supplied mListener.
            mListener.onBack();
        } else if (v == mAliyunOnlineMusic) {
            // Rebuilds only on a real switch from effects back to music, so repeat taps cost
            // nothing.
            if (mIsTabSoundEffects) {
                mIsTabSoundEffects = false;
                setMusicCategoryList(NGEditorCommon.BGM_CATEGORY);
            }
            mAliyunOnlineMusic.setSelected(true);
            mAliyunAudioMusic.setSelected(false);
        } else if (v == mAliyunAudioMusic) {
            if (!mIsTabSoundEffects) {
                mIsTabSoundEffects = true;
                // The empty view belongs to the local music tab, which the effects list does not
                // contain.
                if (mEmptyView.isShown()) {
                    mEmptyView.setVisibility(GONE);
                }
                setMusicCategoryList(NGEditorCommon.AUDIO_CATEGORY);
            }
            mAliyunOnlineMusic.setSelected(false);
            mAliyunAudioMusic.setSelected(true);
        }

    }

    /**
     * Gives recyclerView a vertical layout and a new adapter whose callbacks drive playback,
     * seeking, downloads and the final selection.
     */
    private NGMusicChooseAdapter setupMusicAdapter(final RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
        final NGMusicChooseAdapter recycleViewAdapter = new NGMusicChooseAdapter();
        {
            recycleViewAdapter.setListener(new NGMusicChooseAdapter.OnUserAction() {

                @Override
                public void onSeekStop(long start) {
                    // Removing the pending run before posting collapses rapid seeks into one seek
                    // to the latest start time.
                    mPlayHandler.removeCallbacks(mMusciRunnable);
                    mStartTime = (int) start;
                    mPlayHandler.postDelayed(mMusciRunnable, 0);
                }

                @Override
                public void onSelectMusic(int position, EffectBody<MusicFileBean> effectBody) {

                }

                @Override
                public void onPlayMusic(NGMusicChooseAdapter.MusicData data, int pos) {
                    playMusic(data, pos);
                }

                @Override
                public void onPauseMusic(NGMusicChooseAdapter.MusicData data, int pos) {
                    pauseMusic(data, pos);
                }

                @Override
                public void onMusicSelect(final EffectBody<MusicFileBean> effectBody, final int position) {
                    // Posting defers the result and close until after the current click event has
                    // finished.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            // The host receives id, path, duration in milliseconds as read by
                            // prepareMusicInfo, and title under these four keys.
                            bundle.putInt("id", effectBody.getData().id);
                            bundle.putString("path", effectBody.getData().getPath());
                            bundle.putInt("duration", effectBody.getData().getDuration());
                            bundle.putString("name", effectBody.getData().getTitle());
                            mListener.onComplete(bundle); //传递数据
                            mListener.onBack();
                        }
                    });
                }

                @Override
                public void onDownloadMusic(final EffectBody<MusicFileBean> effectBody, final int position) {
                    NGToast.showText(getContext(), "启动下载", 0);
                    L.d("Music### download music position:" + position);
                    musicLoader.downloadMusic(effectBody.getData(), new FileDownloaderCallback() {
                        @Override
                        public void onStart(int downloadId, long soFarBytes, long totalBytes, int preProgress) {
                            super.onStart(downloadId, soFarBytes, totalBytes, preProgress);
                            // Start and progress are drawn only while music is shown; the holder
                            // may be null when the row is not laid out, and the adapter receives
                            // it as found.
                            if (!mIsTabSoundEffects) {
                                L.d("Music### download music onStart:" + position);
                                recycleViewAdapter.notifyDownloadingStart((NGMusicChooseAdapter.MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position), effectBody, position);
                            }
                        }

                        @Override
                        public void onProgress(int downloadId, long soFarBytes, long totalBytes, long speed, int progress) {
                            super.onProgress(downloadId, soFarBytes, totalBytes, speed, progress);
                            if (!mIsTabSoundEffects) {
                                recycleViewAdapter.updateProcess((NGMusicChooseAdapter.MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position), progress, position);
                            }
                        }

                        @Override
                        public void onFinish(int downloadId, String path) {
                            super.onFinish(downloadId, path);
                            L.d("Music### download music onFinish:" + position);
                            // Completion records the local path and local flag on the item
                            // whichever list is showing, so it plays from disk afterwards.
                            effectBody.getData().path = path;
                            effectBody.setLocal(true);
                            if (recycleViewAdapter != null) {
                                recycleViewAdapter.notifyDownloadingComplete((NGMusicChooseAdapter.MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position), effectBody, position);
                            }
                        }

                        @Override
                        public void onError(BaseDownloadTask task, Throwable e) {
                            super.onError(task, e);
                            // Errors are always passed on to the adapter with the position
                            // captured when the download began.
                            recycleViewAdapter.notifyDownloadingError((NGMusicChooseAdapter.MusicViewHolder) recyclerView.findViewHolderForAdapterPosition(position), effectBody, position);
                        }
                    });
                }
            });
        }
        recyclerView.setAdapter(recycleViewAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsTabSoundEffects) {
                    LinearLayoutManager lm =
                            (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (recyclerView.getAdapter().getItemCount()
                            == lm.findLastVisibleItemPosition() + 1
                            && recyclerView.getChildCount() > 0) {
                        // 最后一个可见项已经是adapter的最后一项
                    }
                }
            }
        });
        return recycleViewAdapter;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        // Restarts only when a track is loaded (duration above 0), not playing, and was still
        // playing when onPause ran.
        if (mMediaPlayer != null && !mPlayerAlreadyPaused && mMediaPlayer.getDuration() > 0 && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void onPause() {
        if (mMediaPlayer != null) {
            // When this method pauses the player, the flag is cleared so onResume resumes; a
            // player already idle or paused sets it true.
            if (mMediaPlayer.getDuration() > 0 && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                mPlayerAlreadyPaused = false;
            } else {
                mPlayerAlreadyPaused = true;
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        // Calls sendStopMsg on every adapter created during this view's life, local and online
        // alike.
        for (Map.Entry<Long, NGMusicChooseAdapter> entry : mAdapterMap.entrySet()) {
            Long key = entry.getKey();
            mAdapterMap.get(key).sendStopMsg();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onBackPressed() {
        // The close is posted to run after the current back event; the host gets false back.
        post(new Runnable() {
            @Override
            public void run() {
                mListener.onBack();
            }
        });
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {
        this.mListener = action;
        // Keeps the 10 s default when the bundle has no "duration".
        mRecordTime = bundle.getLong("duration", mRecordTime);
        int type = bundle.getInt("type", TYPE_MUSIC);
        if (type == TYPE_SOUND) {
            // performClick goes through onClick, so the switch to effects uses the same state
            // changes as a user tap.
            mAliyunAudioMusic.performClick();
        }
    }

    /**
     * Acts only when the track differs from the loaded one or nothing is playing, so tapping the
     * playing track again does nothing. It marks the old item stopped, prepares the new source,
     * marks the new item playing only if prepare made it current, and starts only while visible;
     * IOException and IllegalStateException are logged, not thrown.
     */
    private void playMusic(NGMusicChooseAdapter.MusicData data, int position) {
        try {
            MusicFileBean musicFileBean = data.mData.getData();
            if (!TextUtils.equals(musicFileBean.path, mCurrentPlayMusic.path) || !mMediaPlayer.isPlaying()) {
                if (mCurPlayingData != null && mAdapterMap.containsKey(mCurPlayingData.categoryId)) {
                    NGMusicChooseAdapter last = mAdapterMap.get(mCurPlayingData.categoryId);
                    last.notifyMusicStop(mCurPlayingData);
                }
                //直接播放
                prepareMusicInfo(musicFileBean, musicFileBean.path);
                if (TextUtils.equals(musicFileBean.path, mCurrentPlayMusic.path)) { //只有当 mCurrentPlayMusic == 自身时 更新播放状态
                    if (mAdapterMap.containsKey(data.categoryId)) {
                        mCurPlayingData = data;
                        NGMusicChooseAdapter cur = mAdapterMap.get(data.categoryId);
                        cur.notifyMusicPlay(data);
                    }
                }
                if (isVisible) {
                    mMediaPlayer.start();
                } else if (isShowed) {
                }

            }
        } catch (IOException e) {
            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
        } catch (IllegalStateException e) {
            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
        }
    }

    private void pauseMusic(NGMusicChooseAdapter.MusicData data, int position) {
        try {
            MusicFileBean musicFileBean = data.mData.getData();
            // Pause requests for any item other than the loaded track are ignored.
            if (TextUtils.equals(musicFileBean.path, mCurrentPlayMusic.path)) {
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException e) {
            com.selberix.android.videorecsdk.common.stat.log.L.e(e);
        }
    }

    /**
     * reset returns the player to idle so a new source can be set; prepare is synchronous and runs
     * on the calling thread.
     */
    private void prepareMusicInfo(MusicFileBean musicFileBean, String path)
            throws IOException, IllegalStateException {

        mMediaPlayer.reset();
        mMediaPlayer.setLooping(false);
        // With an empty path the player stays reset and mCurrentPlayMusic keeps the previous
        // track.
        if (!TextUtils.isEmpty(path)) {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
            int duration = mMediaPlayer.getDuration();
            // The measured length in milliseconds is written back to the bean, which is where the
            // selection bundle later reads it.
            musicFileBean.setDuration(duration);
            mCurrentPlayMusic = musicFileBean;
        }
    }

    /**
     * Always records the flag; only while attached does true mark the view as shown and false
     * pause any playing track.
     */
    public void setVisibleStatus(boolean visibleStatus) {
        isVisible = visibleStatus;
        if (!mIsViewAttached) {
            return;
        }
        if (visibleStatus) {
            isShowed = true;
        } else {
            isVisible = false;
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        }
    }
}
