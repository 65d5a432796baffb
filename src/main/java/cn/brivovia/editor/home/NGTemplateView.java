/*
 * Shows one category's templates as a two-column staggered grid and loads them page by page from
 * the template list loader, both when the grid scrolls to its end and when an open full-screen
 * preview asks for more. Results build up in mResult, a list the grid adapter mirrors and the
 * preview pages through directly. onStartLoad is the only place that requests data, so mIsLoading
 * and mNoMoreData keep overlapping triggers from fetching the same page twice. Tapping an item
 * opens the preview flow, and a finished draft from it is passed to the editor callback. The host
 * must forward lifecycle calls so an open preview is resumed, paused, stopped and destroyed with
 * it.
 */
package cn.brivovia.editor.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.loadmore.LoadMoreListener;
import com.selberix.android.videorecsdk.common.loadmore.LoadMoreWrapper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetTemplateListV2Response;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.selberix.android.videorecsdk.support.v7.widget.StaggeredGridLayoutManager;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.editor.effectmanager.MVListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NGTemplateView extends RecyclerView implements NGTemplateAdapter.OnPreviewItemClickListener {


    private static final String TAG = "NGTemplateView";

    private static final int PAGE_SIZE = 20;
    /**
     * 1-based page to request next; after each non-final page it takes the server's nextPage
     * value.
     */
    private int mPageNum = 1;
    private MVListLoader mLoader = new MVListLoader();
    private int mCategoryId;
    private int mTabPosition;
    private NGTemplateAdapter mAdapter;
    private LoadMoreWrapper mLoadMoreWrapper;
    private boolean mIsFirstTab;
    /**
     * Every template loaded so far, in page order. The open preview is handed this same list
     * rather than a snapshot.
     */
    private List<TemplateDTO> mResult = new ArrayList<>();
    private NGVideoEditorCallback mCallback;
    private NGTemplatePreviewFlowView mTemplatePreviewViewFlow;
    private IFullScreenAction mPreviewAction;
    /**
     * Once set, nothing here clears it, so loading stops for the life of this view; it is set by
     * an empty page, the last page or a final failure.
     */
    private boolean mNoMoreData;
    /**
     * Set while a page request is pending.
     */
    private boolean mIsLoading;
    /**
     * Retries used so far. It counts across every request of this view and is never reset on
     * success.
     */
    private int mTryLoadData;
    private static final int MENU_ENTER_TIME = 200;

    /**
     * Category and tab are stored before initView because initView reads both. The XML
     * constructors leave them at 0, so such a view loads category 0 and treats itself as the first
     * tab.
     */
    public NGTemplateView(Context context, int categoryId, int tabPosition) {
        super(context);
        mCategoryId = categoryId;
        mTabPosition = tabPosition;
        initView();
    }

    public NGTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGTemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        setOverScrollMode(OVER_SCROLL_NEVER);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        setLayoutManager(staggeredGridLayoutManager);
        // The adapter is wrapped so the wrapper can show a loading state at its end; every notify
        // call goes to the wrapper, not the adapter.
        mAdapter = new NGTemplateAdapter(getContext(), mCategoryId);
        mAdapter.setPreviewItemClickListener(this);
        mLoadMoreWrapper = new LoadMoreWrapper(mAdapter);
        setAdapter(mLoadMoreWrapper);

        addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                onStartLoad();
            }
        });


        // Only the tab at position 0 logs its page stat and item exposure on its own; other tabs
        // are expected to call logThisTabLoaded or logCurrentTab when selected.
        mIsFirstTab = mTabPosition == 0;
        if (mIsFirstTab) {
            logThisTabLoaded();
        }

        // The first page is queued with post rather than requested inline, so the request starts
        // after construction has returned.
        post(new Runnable() {
            @Override
            public void run() {
                onStartLoad();
            }
        });
    }

    /**
     * Called from scrolling, from the preview flow, from the initial post and from the failure
     * retry. mNoMoreData and a pending request are the gates.
     */
    public void onStartLoad() {
        if (mNoMoreData || mIsLoading) {
            return;
        }
        mIsLoading = true;

        updateLoadingState(1);
        // Only one request is ever in flight, because onStartLoad returns early until a callback
        // clears mIsLoading.
        mLoader.getTemplateList(mCategoryId, mPageNum, PAGE_SIZE, new HttpCallback<GetTemplateListV2Response.Result>() {
            @Override
            public void onSuccess(GetTemplateListV2Response.Result result) {
                mIsLoading = false;
                // A null or empty page is taken as the end of the data, both for the grid and for
                // an open preview.
                if (result == null || result.data == null || result.data.size() == 0) {
                    mNoMoreData = true;
                    if (mTemplatePreviewViewFlow != null) {
                        mTemplatePreviewViewFlow.setNoMoreData(true);
                    }

                    updateLoadingState(4);
                    return;
                }

                mResult.addAll(result.data);

                // Page 1 replaces the adapter data with a full refresh. Later pages are appended
                // and announced as a range: with 20 items per page, the second page leaves the
                // adapter holding 40 and inserts positions 20 to 39.
                if (mResult.size() == 0 || mPageNum <= 1) {

                    mAdapter.syncData(result.data);
                    mLoadMoreWrapper.notifyDataSetChanged();
                    if (mIsFirstTab) {
                        logExposedItem();
                    }

                } else {
                    mAdapter.addData(result.data);
                    mLoadMoreWrapper.notifyItemRangeInserted(mAdapter.getItemCount() - result.data.size(), result.data.size());
                    // An open preview pages through mResult itself: its pager is told of the new items.
                    if (mTemplatePreviewViewFlow != null) {
                        mTemplatePreviewViewFlow.setData(mResult, mPreviewAction);
                    }
                }

                updateLoadingState(2);

                // The end is detected by page number, not item count. With totalPage 3, pages 1, 2
                // and 3 load, and page 3 sets mNoMoreData instead of advancing.
                if (mPageNum == result.page.totalPage) {
                    mNoMoreData = true;
                    if (mTemplatePreviewViewFlow != null) {
                        mTemplatePreviewViewFlow.setNoMoreData(true);
                    }

                    //数量少于4个时，不显示已显示全部模板
                    if (mResult.size() >= 4) {
                        updateLoadingState(3);
                    }
                } else {
                    mPageNum = result.page.nextPage;
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mIsLoading = false;

                // A failure retries at once, with no delay, until mTryLoadData reaches 2. With a
                // fresh counter that means three attempts; the next failure stops loading and
                // shows state 4, the same state as an empty page.
                if (mTryLoadData >= 2) {
                    mNoMoreData = true;
                    if (mTemplatePreviewViewFlow != null) {
                        mTemplatePreviewViewFlow.setNoMoreData(true);
                    }

                    updateLoadingState(4);
                } else {
                    mTryLoadData += 1;
                    onStartLoad();
                }
            }
        });
    }

    /**
     * Logs only while the first page has not yet advanced, so it fires when the tab is opened
     * before any further page has loaded.
     */
    public void logThisTabLoaded() {
        if (mPageNum == 1) {
            HashMap<String, String> param = new HashMap<>();
            param.put("material_type", String.valueOf(mCategoryId));
            NGEditorStatUtil.addTempStat("page_template", param);
        }
    }


    public void logCurrentTab() {

        //记录曝光
        if (mAdapter != null) {
            mAdapter.logThisTabItem();
        }
    }

    /**
     * Sets the wrapper's state and re-binds only its last position, leaving the grid items
     * untouched.
     */
    private void updateLoadingState(int state) {
        mLoadMoreWrapper.setLoadState(state);
        mLoadMoreWrapper.notifyItemChanged(mLoadMoreWrapper.getItemCount() - 1);
    }

    public void logExposedItem() {
        mAdapter.logThisTabItem();
    }

    public void unSelectedTab() {
        mAdapter.unSelectedTab();
    }


    @Override
    public void onPreviewItemClick(boolean isLocal, int position, int templateId) {

        // Only non-local templates are gated: they need a network connection and at least 10000000
        // free in the SDFreeSize measure. Local items skip both checks.
        if ((!isLocal) && (!CommonUtil.hasNetwork(getContext()))) {
            NGToast.showText(getContext(), R.string.has_no_network);
            return;
        }

        if ((!isLocal) && (CommonUtil.SDFreeSize() < 10000000)) {
            NGToast.showText(getContext(), R.string.no_free_memory);
            return;
        }

        chooseMVAndPreviewPlay(position, templateId);
    }

    public void chooseMVAndPreviewPlay(int position, int templateId) {

        HashMap<String, String> param = new HashMap<>();
        param.put("pg_col", "template");
        param.put("templeteid", String.valueOf(templateId));
        param.put("pos", String.valueOf(position));
        param.put("material_type", String.valueOf(mCategoryId));

        NGEditorStatUtil.addTempStat("templete_item_click", param);
        showFullVideoPage(position, new IFullScreenAction() {
            @Override
            public void onComplete(Bundle result) {

                // The result bundle must hold a DirectorProject under "draft" whenever a callback
                // is set, since mDraft is dereferenced without a null check.
                DirectorProject mDraft = (DirectorProject) result.getSerializable("draft");
                if (mCallback != null) {

                    mCallback.onPublishStarted(mDraft.getId(), mDraft.getComposeVideoPath(), mDraft.getThumbnail());
                    mCallback.onEditorCompleted(mDraft.getId(), mDraft.getComposeVideoPath());

                    Bundle bundlePublish = new Bundle();
                    bundlePublish.putString("video_path", mDraft.getComposeVideoPath());
                    bundlePublish.putString("thumbnail_path", mDraft.getThumbnail());

                    // "-1" is sent when the draft has no template form.
                    String templateId = "-1";
                    if (mDraft.getVideoTemplateForm() != null) {
                        templateId = String.valueOf(mDraft.getVideoTemplateForm().getTemplateId());
                    }
                    bundlePublish.putString("template_id", templateId);

                    // This second onPublishStarted overload carries the paths and template id in a
                    // bundle, after the id-and-paths overload and onEditorCompleted.
                    mCallback.onPublishStarted(mDraft.getId(), bundlePublish);
                }

            }

            @Override
            public void onBack() {


            }
        });
    }

    /**
     * Each call builds a new preview flow and replaces mTemplatePreviewViewFlow, so later page
     * loads and lifecycle calls reach only the newest preview.
     */
    public void showFullVideoPage(int position, IFullScreenAction callBack) {

        IFullScreenView fullScreenView = new NGTemplatePreviewFlowView(getContext(), position, mCategoryId);

        mTemplatePreviewViewFlow = (NGTemplatePreviewFlowView) fullScreenView;
        // The callback is kept in mPreviewAction so that pages arriving later can call setData
        // again with the same action.
        mTemplatePreviewViewFlow.setData(mResult, mPreviewAction = callBack);
        mTemplatePreviewViewFlow.setNoMoreData(mNoMoreData);

        mTemplatePreviewViewFlow.setOnLoadMoreDataListener(new NGTemplatePreviewFlowView.OnLoadMoreDataListener() {
            @Override
            public void onLoadMoreData() {
                onStartLoad();
            }
        });

        IFullScreenView finalFullScreenView = fullScreenView;
        ViewStackManager.getInstance().addView(finalFullScreenView.getView());
        // The view is placed one grid height below its final spot first, so it starts off-screen.
        // It then slides up to 0 over MENU_ENTER_TIME milliseconds.
        finalFullScreenView.getView().setTranslationY(getHeight());
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(finalFullScreenView.getView(), "translationY", (float) getHeight(), 0f);
        objectAnimator.setDuration(MENU_ENTER_TIME);
        objectAnimator.start();
    }

    public void setCallback(NGVideoEditorCallback callBack) {
        mCallback = callBack;
    }

    public void onResume() {
        if (mTemplatePreviewViewFlow != null) {
            mTemplatePreviewViewFlow.onResume();
        }
    }

    public void onPause() {
        if (mTemplatePreviewViewFlow != null) {
            mTemplatePreviewViewFlow.onPause();
        }
    }


    public void onStop() {
        if (mTemplatePreviewViewFlow != null) {
            mTemplatePreviewViewFlow.onStop();
        }
    }

    public void onDestroy() {
        if (mTemplatePreviewViewFlow != null) {
            mTemplatePreviewViewFlow.onDestroy();
        }
    }
}
