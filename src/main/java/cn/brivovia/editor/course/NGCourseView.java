/*
 * Shows a paged, scrollable list of course groups and opens a full-screen preview flow when a
 * course item is tapped. initView wires the adapter, a load-more wrapper and a scroll listener to
 * onStartLoad, then posts the first load. onStartLoad fetches pages through MVListLoader, appends
 * them to mResult and the adapter, and advances mPageNum until the last page or repeated failure
 * sets mNoMoreData. The preview flow shares this same loading path through its load-more listener,
 * and it learns when loading stops through setNoMoreData. Lifecycle calls and preview completion
 * are forwarded to the flow and to the editor callback.
 */
package cn.brivovia.editor.course;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.brivovia.editor.NGVideoEditorCallback;
import cn.brivovia.editor.stat.NGEditorStatUtil;

import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;
import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseGroupDTO;
import com.selberix.android.videorecsdk.common.director.DirectorProject;
import com.selberix.android.videorecsdk.common.loadmore.LoadMoreListener;
import com.selberix.android.videorecsdk.common.loadmore.LoadMoreWrapper;
import com.selberix.android.videorecsdk.common.maso.data.model.client_server_biz.user.screencast.resource.GetCourseGroupV2Response;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.toast.NGToast;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;
import com.selberix.android.videorecsdk.support.v7.widget.LinearLayoutManager;
import com.selberix.android.videorecsdk.support.v7.widget.RecyclerView;
import com.aliyun.common.utils.CommonUtil;
import com.aliyun.common.utils.DeviceUtils;
import com.aliyun.svideo.base.http.HttpCallback;
import com.aliyun.svideo.editor.effectmanager.MVListLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 课程教学
 *
 */
public class NGCourseView extends FrameLayout implements NGCourseAdapter.OnPreviewItemClickListener {


    private static final String TAG = "NGCourseCategoryView";
    /**
     * Number of course groups requested for each page.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Duration in milliseconds of the slide-up animation for the preview flow.
     */
    private static final int MENU_ENTER_TIME = 200;

    private Context mContext;
    private LoadMoreWrapper mLoadMoreWrapper;
    private NGCourseAdapter mAdapter;
    private NGVideoEditorCallback mCallback;

    /**
     * Next page to request; it starts at 1 and is replaced by the server's nextPage after each
     * successful load.
     */
    private int mPageNum = 1;
    /**
     * Counts failed requests that were retried; once it reaches 2, the next failure ends loading.
     */
    private int mTryLoadData = 0;
    /**
     * Set when the server returns empty data, the last page has loaded, or retries run out; after
     * that, onStartLoad does nothing.
     */
    private boolean mNoMoreData = false;
    /**
     * Guards against overlapping requests when the scroll listener, the preview flow and the
     * posted first load all call onStartLoad.
     */
    private boolean mLoading = false;
    private MVListLoader mLoader = new MVListLoader();

    /**
     * Every course group loaded so far, across all pages; the preview looks up a tapped course
     * here.
     */
    private List<CourseGroupDTO> mResult = new ArrayList<>();

    /**
     * The most recently opened preview flow; it stays null until the first item click, so every
     * use of it is null-checked.
     */
    private NGCoursePreviewFlowView mCoursePreviewViewFlow;


    public NGCourseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGCourseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCourseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Only this constructor stores the editor callback and context; the attribute-based
     * constructors leave mCallback null, so preview completion then reaches no callback.
     */
    public NGCourseView(Context context, NGVideoEditorCallback mCallback) {
        super(context);
        this.mContext = context;
        this.mCallback = mCallback;
        initView();
    }

    private void initView() {
        // Inflates the layout into this FrameLayout itself, which is why findViewById can find
        // rv_course right after.
        LayoutInflater.from(getContext()).inflate(R.layout.ng_course_view, this);
        RecyclerView rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvCourse.setLayoutManager(linearLayoutManager);
        rvCourse.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Gives normal rows a 10dp margin on the left and right, while horizontal-list
                // rows get no side margin so they span the full width.
                int margin = DeviceUtils.dip2px(getContext(), 10);
                outRect.left = margin;
                outRect.right = margin;
                if (parent.getChildViewHolder(view) instanceof NGCourseAdapter.HorizontalListViewHolder) {
                    outRect.left = 0;
                    outRect.right = 0;
                }
            }
        });
        mAdapter = new NGCourseAdapter(getContext());
        mAdapter.setPreviewItemClickListener(this);
        // The adapter is wrapped so the list has an extra trailing footer item whose state
        // updateLoadingState changes.
        mLoadMoreWrapper = new LoadMoreWrapper(mAdapter);
        rvCourse.setAdapter(mLoadMoreWrapper);
        rvCourse.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                onStartLoad();
            }
        });

        // Posting defers the first request until the view is attached and laid out, rather than
        // starting it inside the constructor.
        post(new Runnable() {
            @Override
            public void run() {
                onStartLoad();
            }
        });
    }

    public void onStartLoad() {
        // Extra calls while a request is in flight, or after the end is reached, are ignored.
        if (!mNoMoreData && !mLoading) {
            mLoading = true;
            updateLoadingState(1);
            mLoader.getCourseGroupList(mPageNum, PAGE_SIZE, new HttpCallback<GetCourseGroupV2Response.Result>() {
                @Override
                public void onSuccess(GetCourseGroupV2Response.Result result) {
                    mLoading = false;
                    // An empty or missing page ends paging at once and marks the footer without
                    // touching the adapter.
                    if (result == null || result.data == null || result.data.size() == 0) {
                        mNoMoreData = true;
                        if (mCoursePreviewViewFlow != null) {
                            mCoursePreviewViewFlow.setNoMoreData(true);
                        }
                        updateLoadingState(4);
                        return;
                    }
                    mResult.addAll(result.data);
                    // The first page replaces the adapter contents. Later pages are appended, and
                    // only the inserted range is notified, starting at the adapter's new count
                    // minus the added count. For example, if 10 rows are present and 4 are added,
                    // rows 10 to 13 are notified.
                    if (mResult.size() == 0 || mPageNum <= 1) {
                        mAdapter.syncData(result.data);
                        mLoadMoreWrapper.notifyDataSetChanged();
                    } else {
                        int addCount = mAdapter.addData(result.data);
                        mLoadMoreWrapper.notifyItemRangeInserted(
                                mAdapter.getItemCount() - addCount,
                                addCount);
                    }
                    updateLoadingState(2);
                    // When the page just loaded equals totalPage, paging stops and the preview
                    // flow is told so. Otherwise mPageNum moves to the server-supplied nextPage
                    // for the next call.
                    if (mPageNum == result.page.totalPage) {
                        mNoMoreData = true;
                        if (mCoursePreviewViewFlow != null) {
                            mCoursePreviewViewFlow.setNoMoreData(true);
                        }
                        // The final footer state is shown only when more than one group has been
                        // loaded in total.
                        if (mResult.size() > 1) {
                            updateLoadingState(3);
                        }
                    } else {
                        mPageNum = result.page.nextPage;
                    }

                }

                @Override
                public void onFailure(Throwable throwable) {
                    mLoading = false;
                    // The first two failures each trigger an immediate retry of the same page, so
                    // at most three requests are made for it. A third failure ends loading as if
                    // no data remained.
                    if (mTryLoadData >= 2) {
                        mNoMoreData = true;
                        if (mCoursePreviewViewFlow != null) {
                            mCoursePreviewViewFlow.setNoMoreData(true);
                        }
                        updateLoadingState(4);
                    } else {
                        mTryLoadData++;
                        onStartLoad();
                    }
                }
            });
        }
    }

    public void logThisTab() {
        // Logs the tutorial page view at most once, and only while mPageNum is still 1, which
        // means before any page has loaded with a following page.
        if (mPageNum == 1 && !mFirstLoadLogged) {
            NGEditorStatUtil.addBaseStat("page_tutorial");
            mFirstLoadLogged = true;
        }
        if (mAdapter != null) {
            mAdapter.logThisTabItem();
        }
    }

    public void unSelectedTab() {
        mAdapter.unSelectedTab();
    }


    /**
     * The footer is always the wrapper's last item, so only that position is refreshed after the
     * state changes.
     */
    private void updateLoadingState(int state) {
        mLoadMoreWrapper.setLoadState(state);
        mLoadMoreWrapper.notifyItemChanged(mLoadMoreWrapper.getItemCount() - 1);
    }

    @Override
    public void onPreviewItemClick(CourseDTO data) {
        // Without a network connection, only a toast is shown; neither the preview nor the click
        // stat happens.
        if (!CommonUtil.hasNetwork(getContext())) {
            NGToast.showText(getContext(), R.string.has_no_network);
        } else {
            showCoursePreviewView(data);
            HashMap<String, String> param = new HashMap<>();
            param.put("material_type", String.valueOf(data.getCategoryId()));
            param.put("material_id", String.valueOf(data.getId()));
            NGEditorStatUtil.addBaseStat("tutorial_item_click", param);
        }
    }


    public void showCoursePreviewView(CourseDTO data) {
        Bundle bundle = new Bundle();
        showFullVideoPage(data, bundle, new IFullScreenAction() {
            @Override
            public void onBack() {

            }

            @Override
            public void onComplete(Bundle bundle) {
                // Reads the finished draft from the completion bundle under the key "draft".
                // Nothing is forwarded when either the draft or the editor callback is missing.
                DirectorProject mDraft = (DirectorProject) bundle.getSerializable("draft");
                //请在这里处理合成完成回调
                if (mCallback != null && mDraft != null) {
                    // The callback receives the start of publishing twice, once with the id, video
                    // path and thumbnail and once with a bundle. The editor-completed notice comes
                    // between the two.
                    mCallback.onPublishStarted(mDraft.getId(), mDraft.getComposeVideoPath(), mDraft.getThumbnail());
                    mCallback.onEditorCompleted(mDraft.getId(), mDraft.getComposeVideoPath());
                    Bundle bundlePublish = new Bundle();
                    bundlePublish.putString("video_path", mDraft.getComposeVideoPath());
                    bundlePublish.putString("thumbnail_path", mDraft.getThumbnail());
                    // When the draft has no template form, the template id is sent as "-1".
                    bundlePublish.putString("template_id", mDraft.getVideoTemplateForm() == null ? "-1" : String.valueOf(mDraft.getVideoTemplateForm().getTemplateId()));
                    mCallback.onPublishStarted(mDraft.getId(), bundlePublish);
                }
            }
        });
    }


    public void showFullVideoPage(CourseDTO data, final Bundle bundle, final IFullScreenAction callBack) {
        // The preview opens at the tapped course's index within its own group and receives only
        // that group's course list. If the course is not found in mResult, it gets position 0 and
        // a null list.
        mCoursePreviewViewFlow = new NGCoursePreviewFlowView(getContext(), getCurrentDataPosition(data), mCallback);
        mCoursePreviewViewFlow.setData(getCurrentDataList(data));
        mCoursePreviewViewFlow.setNoMoreData(mNoMoreData);
        mCoursePreviewViewFlow.setOnLoadMoreDataListener(new NGCoursePreviewFlowView.OnLoadMoreDataListener() {
            @Override
            public void onLoadMoreData() {
                onStartLoad();
            }
        });
        // The preview view is pushed onto the shared view stack and starts shifted down by this
        // view's height, so the animation slides it up to its resting place.
        ViewStackManager.getInstance().addView(mCoursePreviewViewFlow.getView());
        mCoursePreviewViewFlow.getView().setTranslationY(getHeight());
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mCoursePreviewViewFlow.getView(), "translationY", new float[]{getHeight(), 0});
        objectAnimator.setDuration(MENU_ENTER_TIME).addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setUp runs only after the slide-in ends, and its completion is passed on to the
                // caller's action.
                mCoursePreviewViewFlow.setUp(bundle, new IFullScreenAction() {
                    @Override
                    public void onBack() {

                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        if (callBack != null) {
                            callBack.onComplete(bundle);
                        }
                    }
                });
            }
        });
        objectAnimator.start();
    }

    /**
     * Returns the course list of the first group that contains the course, or null when no group
     * does.
     */
    private List<CourseDTO> getCurrentDataList(CourseDTO data) {
        for (int i = 0; i < mResult.size(); i++) {
            if (mResult.get(i).courseList.contains(data)) {
                return mResult.get(i).courseList;
            }
        }
        return null;
    }

    /**
     * Returns the course's index within the first group that contains it, or 0 when none does.
     */
    private int getCurrentDataPosition(CourseDTO data) {
        for (int i = 0; i < mResult.size(); i++) {
            if (mResult.get(i).courseList.contains(data)) {
                return mResult.get(i).courseList.indexOf(data);
            }
        }
        return 0;
    }

    private boolean mFirstLoadLogged = false;


    /**
     * onResume, onPause, onStop and onDestroy forward only to the latest preview flow, and each
     * does nothing before any preview has been opened.
     */
    public void onResume() {
        if (mCoursePreviewViewFlow != null) {
            mCoursePreviewViewFlow.onResume();
        }
    }

    public void onPause() {
        if (mCoursePreviewViewFlow != null) {
            mCoursePreviewViewFlow.onPause();
        }
    }

    public void onStop() {
        if (mCoursePreviewViewFlow != null) {
            mCoursePreviewViewFlow.onStop();
        }
    }

    public void onDestroy() {
        if (mCoursePreviewViewFlow != null) {
            mCoursePreviewViewFlow.onDestroy();
        }
    }


}
