/*
 * Shows courses as full-screen pages in a vertical pager, one NGCoursePreviewView per course,
 * built by NGCoursePreviewPagerAdapter. A page change pauses the previous page's view and starts
 * the new one, and the first selection of each position adds an ac log through that view. Getting
 * near the end of the list asks the load-more listener for data unless setNoMoreData(true) was
 * called. The host's onResume, onPause and onStop calls reach only the current page, while
 * onDestroy releases every view the adapter holds.
 */
package cn.brivovia.editor.course;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.brivovia.editor.NGVideoEditorCallback;

import com.norrirel.videorecsdk.spi.dto.user.screencast.CourseDTO;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.viewpager.VerticalViewPager;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程预览的纵向翻页FlowView
 */
public class NGCoursePreviewFlowView extends RelativeLayout implements IFullScreenView {
    private ImageView mIvBack;
    private VerticalViewPager mViewPager;
    private NGCoursePreviewPagerAdapter mCoursePreviewPagerAdapter;
    /**
     * Positions whose ac log has already been added. It is seeded with the starting index because
     * the adapter logs that page itself when it creates it.
     */
    private List<Integer> mAcLogList = new ArrayList<>();
    private List<CourseDTO> mDataList;

    private IFullScreenAction mCallbackAction;

    /**
     * mCurrentIndex starts at the constructor's index and then follows onPageSelected; mPreIndex
     * holds the page selected before it.
     */
    private int mPreIndex = 0, mCurrentIndex = 0;
    private boolean isUnderRequestNext = false;
    private boolean mNoMoreData = false;

    private NGVideoEditorCallback mCallback;

    public NGCoursePreviewFlowView(Context context, int index, NGVideoEditorCallback callback) {
        super(context, null);
        // The index and callback have to be set before initView, because initViewPager hands both
        // to the adapter. The other constructors leave the index at 0 and the callback null.
        mCurrentIndex = index;
        mCallback = callback;
        initView();
    }

    public NGCoursePreviewFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NGCoursePreviewFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGCoursePreviewFlowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void setUp(Bundle data, IFullScreenAction callBack) {
        // The stored action only reaches the pages when setData passes it to the adapter, so setUp
        // needs to run before setData.
        this.mCallbackAction = callBack;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_flow_view, this, true);

        mIvBack = (ImageView) findViewById(R.id.iv_close);
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });

        initViewPager();
    }

    public void setData(List<CourseDTO> dataList) {
        // A null or empty list is neither stored nor passed to the adapter, so the pager keeps
        // whatever pages it showed before.
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        this.mDataList = dataList;

        mCoursePreviewPagerAdapter.refreshAdapterData(mDataList, mCallbackAction);
        // Jumps to the starting index once the adapter has pages.
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    private void initViewPager() {
        mViewPager = (VerticalViewPager) findViewById(R.id.vp_videos);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mViewPager.setOffscreenPageLimit(1);
        mCoursePreviewPagerAdapter = new NGCoursePreviewPagerAdapter(getContext(), mCurrentIndex, mCallback);
        mAcLogList.add(mCurrentIndex);

        mViewPager.setAdapter(mCoursePreviewPagerAdapter);
        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                mPreIndex = mCurrentIndex;
                mCurrentIndex = position;

                L.d("NGCoursePreviewFlowView onPageSelected current " + mCurrentIndex + " pre " + mPreIndex);
                // A lookup returns null when the page's view is not currently held by the adapter
                // or no data has been set, so each result is checked before use.
                NGCoursePreviewView preView = getPreviewViewByIndex(mPreIndex);
                if (preView != null) {
                    preView.onPause();
                }

                NGCoursePreviewView currentView = getPreviewViewByIndex(mCurrentIndex);
                if (currentView != null) {
                    // A position revisited later is started again but not logged a second time.
                    if (!mAcLogList.contains(position)) {
                        currentView.addAcLog();
                        mAcLogList.add(position);
                    }

                    currentView.onStart();
                }
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPagePositionChanged(final int position, final int dataCount, final boolean incremental) {
                L.d("NGCoursePreviewFlowView onPagePositionChanged " + position + " scrolling " + incremental);
                // 下划，加载下一页数据
                if (position + 2 >= mCoursePreviewPagerAdapter.getCount() && !mNoMoreData) {
                    if (mOnLoadMoreDataListener != null) {
                        mOnLoadMoreDataListener.onLoadMoreData();
                    }
                }
            }
        });
    }

    private NGCoursePreviewView getPreviewViewByIndex(int index) {
        if (mCoursePreviewPagerAdapter != null && mDataList != null && !mDataList.isEmpty()) {
            // Finds the page's view through the course-id tag of the data at that index.
            NGCoursePreviewView previewViewByTag = mCoursePreviewPagerAdapter.getPreviewViewByTag(mCoursePreviewPagerAdapter.getFragmentTag(index));
            return previewViewByTag != null ? previewViewByTag : null;
        } else {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        mCoursePreviewPagerAdapter.releaseAllPlayer();
    }

    public void onResume() {
        NGCoursePreviewView previewView = getPreviewViewByIndex(mCurrentIndex);
        if (previewView != null) {
            previewView.onResume();
        }
    }

    public void onPause() {
        NGCoursePreviewView previewView = getPreviewViewByIndex(mCurrentIndex);
        if (previewView != null) {
            previewView.onPause();
        }
    }

    public void onStop() {
        NGCoursePreviewView previewView = getPreviewViewByIndex(mCurrentIndex);
        if (previewView != null) {
            previewView.onStop();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setNoMoreData(boolean mNoMoreData) {
        this.mNoMoreData = mNoMoreData;
    }

    // ================ 监听
    private OnLoadMoreDataListener mOnLoadMoreDataListener;

    public interface OnLoadMoreDataListener {
        void onLoadMoreData();
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener onLoadMoreDataListener) {
        this.mOnLoadMoreDataListener = onLoadMoreDataListener;
    }
}
