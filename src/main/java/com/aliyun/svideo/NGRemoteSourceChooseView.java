/*
 * A FrameLayout that holds a tab strip over a pager, with one page per game in the list passed to
 * setGameList. Each page is built lazily as a two-column staggered RecyclerView with its own
 * NGRemoteSourceAdapter. Pages and adapters are cached by gameId, and each new page asks the
 * NGRemoteMediaChooser to load its media. The results come back through setRemoteSourceList. The
 * template time, selection changes and item-show logging are fanned out to the cached adapters, so
 * the chooser and the preview listener should be set before pages are built.
 */
package com.aliyun.svideo;

import android.content.Context;
import android.os.Build.VERSION_CODES;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout.OnTabSelectedListener;
import com.selberix.android.videorecsdk.common.uikit.widget.tab.TabLayout.Tab;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter;
import com.selberix.android.videorecsdk.common.uikit.widget.viewpager.ViewPagerAdapter.GetPageListener;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager;
import com.selberix.android.videorecsdk.support.v4.view.ViewPager.OnPageChangeListener;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.base.GameInfo;
import com.aliyun.svideo.base.MediaInfo;
import com.aliyun.svideo.base.RemoteMediaInfo;
import com.aliyun.svideo.media.NGRemoteMediaChooser;
import com.aliyun.svideo.media.NGRemoteSourceAdapter;
import com.aliyun.svideo.media.NGRemoteSourceAdapter.OnItemClickListener;
import com.aliyun.svideo.media.NGRemoteSourceAdapter.OnRemotePreviewClickListener;
import com.aliyun.video.sdk.R;

import java.util.HashMap;
import java.util.List;

public class NGRemoteSourceChooseView extends FrameLayout {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private NGRemoteMediaChooser mRemoteMediaChooser;

    private OnRemotePreviewClickListener mOnRemotePreviewClickListener;

    private OnItemClickListener mListener;

    /**
     * Stays -1 until set; each adapter copies this value once, when its page is first built.
     */
    private long mTemplateTime = -1;

    /**
     * Keyed by gameId and never cleared in this class, so a gameId that reappears in a later game
     * list reuses the adapter and RecyclerView already built for it.
     */
    private HashMap<Integer, NGRemoteSourceAdapter> mAdapterMap = new HashMap<>();
    private HashMap<Integer, RecyclerView> mRecycleMap = new HashMap<>();

    /**
     * Maps tab position to gameId. It is filled only when data arrives through
     * setRemoteSourceList, so logCurrentTab cannot resolve a tab whose data has not loaded.
     */
    private HashMap<Integer, Integer> mGameIdMap = new HashMap<>();

    /**
     * Set once logCurrentTab runs, so that data arriving later for position 0 still gets logged.
     */
    private boolean mFirstTabShown;


    public NGRemoteSourceChooseView(@NonNull Context context) {
        super(context);
        init();
    }

    public NGRemoteSourceChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGRemoteSourceChooseView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    public NGRemoteSourceChooseView(@NonNull Context context, @Nullable AttributeSet attrs,
        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_remote_source_layout, this);

        mTabLayout = (TabLayout) findViewById(R.id.tl_remote_source);
        mViewPager = (ViewPager) findViewById(R.id.vp_remote_source);
    }

    public void setRemoteMediaChooser(NGRemoteMediaChooser remoteMediaChooser) {
        this.mRemoteMediaChooser = remoteMediaChooser;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnRemotePreviewClickListener(
        OnRemotePreviewClickListener onRemotePreviewClickListener) {
        this.mOnRemotePreviewClickListener = onRemotePreviewClickListener;
    }

    /**
     * 默认展示的页
     */
    public void setDefaultPage(int page) {
        if (mViewPager != null && mTabLayout != null) {
            // Page 0 and out-of-range pages are ignored, and the tabs must already exist. With
            // three tabs, page 2 is selected and page 3 does nothing, so call this after
            // setGameList.
            if (page > 0 && page < mTabLayout.getTabCount()) {
                mViewPager.setCurrentItem(page);
            }
        }
    }

    public void setGameList(List<GameInfo> videoList) {
        // The array is handed to the pager adapter while it is still empty; the tab loop below
        // fills the same array object with the game names.
        String[] category = new String[videoList.size()];
        mViewPager.removeAllViews();
        mViewPager.setAdapter(
            new ViewPagerAdapter(videoList.size(), category, new GetPageListener() {
                @Override
                public View getPage(int position) {
                    // Pages are cached by gameId, not by position, so the same game returns the
                    // same RecyclerView even if the pager asks for its page again.
                    final int gameId = videoList.get(position).gameId;
                    View view = null;
                    if (mRecycleMap.containsKey(gameId)) {
                        view = mRecycleMap.get(gameId);
                    } else {
                        RecyclerView recyclerView = new RecyclerView(getContext());
                        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
                        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                            2, StaggeredGridLayoutManager.VERTICAL);
                        staggeredGridLayoutManager.setGapStrategy(
                            StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                        recyclerView.setLayoutManager(staggeredGridLayoutManager);
                        NGRemoteSourceAdapter adapter = new NGRemoteSourceAdapter(getContext());
                        // The adapter captures the template time current at creation; later
                        // changes reach it only through updateTemplateState.
                        adapter.setTemplateState(mTemplateTime);
                        // The wrapper reads mListener at click time, so a listener set after the
                        // page is built still receives clicks.
                        adapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(RemoteMediaInfo mediaInfo, ImageView select) {
                                if (mListener != null) {
                                    mListener.onItemClick(mediaInfo, select);
                                }
                            }
                        });
                        recyclerView.setAdapter(adapter);
                        // The preview listener is captured here, so setting a new one later does
                        // not reach adapters already built.
                        adapter.setOnRemotePreviewClickListener(mOnRemotePreviewClickListener);
                        mAdapterMap.put(gameId, adapter);
                        mRecycleMap.put(gameId, recyclerView);
                        // The load is requested only when a gameId's page is first built; the
                        // chooser is expected to answer through setRemoteSourceList with the same
                        // gameId and position.
                        if (mRemoteMediaChooser != null) {
                            //请求远端接口
                            mRemoteMediaChooser.loadRemoteMedia(gameId, position);
                        }
                        view = recyclerView;
                    }
                    return view;
                }
            }));
        mViewPager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logging happens only if the selected page's adapter already exists; pages not
                // yet built are skipped.
                int id = videoList.get(position).gameId;
                if (mAdapterMap.containsKey(id)) {
                    NGRemoteSourceAdapter adapter = mAdapterMap.get(id);
                    adapter.logThisTabItem();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        // Any tabs present are cleared so that the loop below is the only source of tabs.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < videoList.size(); i++) {
            category[i] = videoList.get(i).gameName;
            TabLayout.Tab tab = mTabLayout.newTab();
            View customView = LayoutInflater.from(getContext()).inflate(R.layout.ng_category_tab_view, null);
            TextView titleView = customView.findViewById(R.id.tv_category);
            titleView.setText(category[i]);
            // The first tab is wrapped to add a 15dp left inset and the last to add a 9dp right
            // inset; with a single game only the first branch runs, so it gets just the left
            // inset.
            if (i == 0) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                frameLayout.setPadding(DeviceUtils.dip2px(getContext(), 15), 0, 0, 0);
                frameLayout.addView(customView);
                tab.setCustomView(frameLayout);
            } else if (i == videoList.size() - 1) {
                FrameLayout frameLayout = new FrameLayout(getContext());
                frameLayout.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                frameLayout.setPadding(0, 0, DeviceUtils.dip2px(getContext(), 9), 0);
                frameLayout.addView(customView);
                tab.setCustomView(frameLayout);
            } else {
                tab.setCustomView(customView);
            }

            if (i == 0) {
                // Only the first tab is added as selected.
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab);
            }
            final int position = i;
            // One listener is registered per tab, and each acts only for its own position, so
            // unselecting tab 2 calls unSelectedTab on game 2's adapter alone.
            mTabLayout.addTabSelectedListener(new OnTabSelectedListener() {
                @Override
                public void onTabSelected(Tab tab) {

                }

                @Override
                public void onTabUnselected(Tab tab) {
                    // Only the listener of the unselected tab's position acts.
                    if (tab.getPosition() != position) {
                        return;
                    }
                    int gameId = videoList.get(position).gameId;
                    if (mAdapterMap.containsKey(gameId)) {
                        NGRemoteSourceAdapter adapter = mAdapterMap.get(gameId);
                        adapter.unSelectedTab();
                    }
                }

                @Override
                public void onTabReselected(Tab tab) {

                }
            });
        }
    }

    public void setRemoteSourceList(int gameId, int position, List<RemoteMediaInfo> remoteSourceList) {
        // Data for a gameId whose page has not been built is dropped, and the position is not
        // recorded either.
        if (mAdapterMap.containsKey(gameId)) {
            mAdapterMap.get(gameId).setData(gameId, remoteSourceList);
            mGameIdMap.put(position, gameId);
            // Covers the case where the first tab was already shown before its data loaded; other
            // positions are logged by page selection or logCurrentTab.
            if (position == 0 && mFirstTabShown) {
                mAdapterMap.get(gameId).logThisTabItem();
            }
        }
    }

    public void logCurrentTab() {
        // The flag is set before the lookup, so data for position 0 that arrives later is still
        // logged.
        mFirstTabShown = true;
        if (mTabLayout.getCurrentTab() != null) {
            int pos = mTabLayout.getCurrentTab().getPosition();
            if (mGameIdMap.containsKey(pos)) {
                int gameId = mGameIdMap.get(pos);
                if (mAdapterMap.get(gameId) != null) {
                    mAdapterMap.get(gameId).logThisTabItem();
                }
            }
        }
    }

    /**
     * Pushes the new time to every adapter already built and stores it for pages built later.
     */
    public void updateTemplateState(long templateTime) {
        this.mTemplateTime = templateTime;
        for (int gameId : mAdapterMap.keySet()) {
            NGRemoteSourceAdapter adapter = mAdapterMap.get(gameId);
            adapter.updateTemplateState(templateTime);
        }
    }

    /**
     * Only stores the value, so it affects pages built after this call and leaves existing
     * adapters unchanged.
     */
    public void setTemplateTime(long templateTime) {
        this.mTemplateTime = templateTime;
    }

    public void unselectedItem(MediaInfo mediaInfo) {
        // Stops at the first adapter that reports it handled the item; HashMap key order is
        // unspecified, so the order across games is not fixed.
        for (int gameId : mAdapterMap.keySet()) {
            NGRemoteSourceAdapter adapter = mAdapterMap.get(gameId);
            if (adapter.unselectedItem(mediaInfo)) {
                break;
            }
        }
    }

    public void selectedItem(MediaInfo mediaInfo) {
        // Same early stop as unselectedItem: only the first adapter that returns true is updated.
        for (int gameId : mAdapterMap.keySet()) {
            NGRemoteSourceAdapter adapter = mAdapterMap.get(gameId);
            if (adapter.selectedItem(mediaInfo)) {
                break;
            }
        }
    }


}
