/*
 * Shows one tab of stickers as a vertical grid and fills it page by page. The main constructor
 * takes the tab's package and item type, then initView picks a 4- or 7-column grid, builds the
 * adapter and queues the first load. Each load, whether from that first post or from the load-more
 * scroll listener, goes through onStartLoad. Packages with a positive type are fetched from
 * NGEmojiLoader in pages of PAGE_SIZE, and other packages are read once from sticker folders on
 * disk. mIsLoading and mNoMoreData are shared by both paths and stop overlapping or finished
 * loads.
 */
package cn.brivovia.editor.page.menu.paster;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import cn.brivovia.editor.page.menu.NGPasterMenuPage;

import com.selberix.android.videorecsdk.network.core.base.model.NGPage;
import com.norrirel.cs.spi.dto.NGPagination;
import com.norrirel.videorecsdk.spi.dto.user.screencast.ScEffectItemDTO;
import com.selberix.android.videorecsdk.common.loadmore.LoadMoreListener;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.common.utils.L;
import com.aliyun.svideo.media.WrapContentGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 	贴纸、贴花、动效加载RecyclerView
 */
public class NGEmojiView extends RecyclerView {

    /**
     * Category sent with every remote request; it is copied from the package id in the main
     * constructor and stays null in the others.
     */
    private String mCategoryId;

    private NGEmojiAdapter mAdapter;

    private Context mContext;

    /**
     * Every item received so far; only its size is read here, to choose between replacing and
     * appending adapter data.
     */
    private List<ScEffectItemDTO> mResult = new ArrayList<>();

    private NGEmojiLoader mLoader = new NGEmojiLoader();

    /**
     * Request cursor: size stays PAGE_SIZE, and page starts at 1 and moves to the server's
     * nextPage after each successful load.
     */
    private NGPage mPage;

    /**
     * Number of retries made after errors; it counts across all pages of this view and is not
     * reset by a successful load.
     */
    private int mTryLoadEmoji = 0;

    /**
     * Set when the last page has arrived, when the local folder scan has finished, or when retries
     * have run out; after that, onStartLoad does nothing.
     */
    private boolean mNoMoreData;

    /**
     * True while a remote request is outstanding, so the initial post and the scroll listener
     * cannot start a second one.
     */
    private boolean mIsLoading;

    private NGEmojiAdapter.EMOJI_ITEM_TYPE mType;

    private NGPasterMenuPage.EmojiPackage mEmojiPackage;

    private static final int PAGE_SIZE = 30;

    private int mTabPosition;

    /**
     * Fields are assigned before initView because it reads mType, mContext and mCategoryId to
     * choose the grid and build the adapter.
     */
    public NGEmojiView(Context context, int tabPosition, NGPasterMenuPage.EmojiPackage tabpackage, NGEmojiAdapter.EMOJI_ITEM_TYPE type) {
        super(context);
        mContext = context;
        mEmojiPackage = tabpackage;
        mCategoryId = tabpackage.getId();
        mTabPosition = tabPosition;
        mType = type;
        initView();
    }

    /**
     * Without a package or a type, initView sets no layout manager and onStartLoad never loads
     * anything.
     */
    public NGEmojiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGEmojiView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (mType == NGEmojiAdapter.EMOJI_ITEM_TYPE.ITEM_TYPE_NORMAL) {  //四列
            setLayoutManager(new WrapContentGridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false));
            addItemDecoration(new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Only the first row, child positions 0 to 3, gets a 60dp top offset; position
                    // 4 starts the second row and gets none.
                    if (parent.getChildLayoutPosition(view) < 4) {
                        // top
                        outRect.top = DeviceUtils.dip2px(mContext, 60);
                    }
                }
            });
        } else if (mType == NGEmojiAdapter.EMOJI_ITEM_TYPE.ITEM_TYPE_SMALL) {
            setLayoutManager(new WrapContentGridLayoutManager(mContext, 7, RecyclerView.VERTICAL, false));
            addItemDecoration(new ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Same first-row offset for the 7-column grid, covering positions 0 to 6.
                    if (parent.getChildLayoutPosition(view) < 7) {
                        // top
                        outRect.top = DeviceUtils.dip2px(mContext, 60);
                    }
                }
            });
        }
        mAdapter = new NGEmojiAdapter(mContext, mCategoryId, mType);
        setAdapter(mAdapter);
        // Scrolling near the end asks for the next page; onStartLoad ignores the call while a load
        // is running or after loading has finished.
        addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                onStartLoad();
            }
        });

        mPage = new NGPage();
        mPage.size = PAGE_SIZE;
        mPage.page = 1;
        // The first load is posted to the view's message queue instead of running now, so it
        // starts after construction has returned.
        post(new Runnable() {
            @Override
            public void run() {
                onStartLoad();
            }
        });
    }

    public void setOnPasterChoose(NGEmojiAdapter.OnPasterChoose onPasterChoose) {
        mAdapter.setOnPasterChoose(onPasterChoose);
    }

    public void onStartLoad() {
        // A view inflated from a layout has no package, so it has nothing to load.
        if (mEmojiPackage != null && !mNoMoreData && !mIsLoading) {
            // A positive package type means remote paging; zero or below means reading the sticker
            // folders at the package path.
            if (mEmojiPackage.getType() > 0) {
                mIsLoading = true;
                mLoader.loadEmojiItem(mCategoryId, mPage, new NGEmojiLoader.LoadCallback<ScEffectItemDTO>() {
                    @Override
                    public void onLoadCompleted(List<ScEffectItemDTO> list, NGPagination pagination) {
                        mIsLoading = false;
                        // Page 1, or an empty result so far, replaces the adapter's data; later
                        // pages are appended.
                        if (mResult.size() == 0 || mPage.page <= 1) {
                            mAdapter.syncData(list);
                        } else {
                            mAdapter.addData(list);
                        }
                        mResult.addAll(list);
                        // Example with totalPage 3: the loads of pages 1 and 2 advance to
                        // nextPage, and the load of page 3 sets mNoMoreData so scrolling stops
                        // requesting.
                        if (mPage.page == pagination.totalPage) {
                            mNoMoreData = true;
                        } else {
                            mPage.page = pagination.nextPage;
                        }
                        L.d("更新贴纸成功 分类Id：" + mCategoryId + " 贴纸个数：" + list.size());
                    }

                    @Override
                    public void onError(String msg) {
                        mIsLoading = false;
                        L.e("更新贴纸失败 分类Id：" + mCategoryId + "   msg：" + msg);
                        // mIsLoading is already cleared, so the retry passes the guard; after
                        // three retries, the next error ends loading for good.
                        if (mTryLoadEmoji < 3) {   //如果错误，再加载
                            mTryLoadEmoji = mTryLoadEmoji + 1;
                            onStartLoad();
                            L.e("更新贴纸失败 分类Id：" + mCategoryId + "   重新加载第 " + mTryLoadEmoji + "次");
                        } else {
                            mNoMoreData = true;
                        }
                    }
                });
            } else {
                loadLocalEmoji();
            }
        }
    }

    private void loadLocalEmoji() {
        // With no path or a missing folder, this returns silently and leaves mNoMoreData false.
        if (!TextUtils.isEmpty(mEmojiPackage.getPath())) {
            File file = new File(mEmojiPackage.getPath());
            if (file.exists()) {
                File[] overlays = file.listFiles();
                // An empty or unreadable folder also returns without setting mNoMoreData, so the
                // next load-more call scans it again.
                if (null == overlays || overlays.length == 0) {
                    return;
                }
                List<NGPasterMenuPage.Emoji> beans = new ArrayList<>();
                for (File entity : overlays) {
                    // 过滤掉非文件夹的文件
                    if (entity.isDirectory()) {                  //加载每个贴纸文件夹
                        String pasterPath = entity.getAbsolutePath();
                        File iconFile = new File(pasterPath, "icon.png");
                        File jsonFile = new File(pasterPath, "config.json");
                        // A sticker folder counts only if it holds both icon.png and config.json;
                        // any other folder is skipped.
                        if (!iconFile.exists() || !jsonFile.exists()) {
                            continue;
                        }
                        NGPasterMenuPage.Emoji emoji = new NGPasterMenuPage.Emoji(pasterPath, iconFile.getAbsolutePath(), entity.getName(), mEmojiPackage.getName(), mEmojiPackage.ismIsInner());
                        beans.add(emoji);
                    }
                }
                // One scan yields the whole set, so loading is marked finished before the list
                // replaces the adapter's data.
                mNoMoreData = true;
                mAdapter.setData(beans);
            }
        }
    }
}
