/*
 * Full-screen vertical pager that plays the template previews of one category, opened at a given
 * index. NGTemplatePreviewPagerAdapter builds the NGTemplatePreviewView pages. On each page
 * change, the previous page is paused, the new one is started, and an access log is sent once per
 * position. Nearing the end of the data asks a listener for more. Resume, pause and stop reach
 * only the current page, while onDestroy releases every live page through the adapter.
 */
package cn.brivovia.editor.home;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrirel.videorecsdk.spi.dto.user.screencast.TemplateDTO;
import com.selberix.android.videorecsdk.common.stat.log.L;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenAction;
import com.selberix.android.videorecsdk.common.uikit.widget.IFullScreenView;
import com.selberix.android.videorecsdk.common.viewpager.VerticalViewPager;
import com.selberix.android.videorecsdk.common.viewstack.ViewStackManager;
import com.selberix.android.videorecsdk.editor.R;

import java.util.ArrayList;
import java.util.List;

public class NGTemplatePreviewFlowView extends RelativeLayout implements IFullScreenView {

    private VerticalViewPager mViewPager;
    private NGTemplatePreviewPagerAdapter mTemplatePreviewPagerAdapter;
    private OnLoadMoreDataListener mOnLoadMoreDataListener;
    private List<TemplateDTO> mDataList;
    private IFullScreenAction mCallBackAction;

    private ImageView mIvBack;
    /**
     * Positions whose access log has been sent. It is seeded with the starting index because the
     * adapter logs that first page itself.
     */
    private List<Integer> mAcLogList = new ArrayList<>();
    private int mPreIndex = 0;
    private int mCurrentIndex = 0;
    private boolean isUnderRequestNext = false;
    /**
     * Set by the owner to stop further load-more requests.
     */
    private boolean mNoMoreData = false;
    private int mCategoryId;

    /**
     * Index and category are stored before init because initViewPager hands them to the adapter;
     * the XML constructors leave both at 0.
     */
    public NGTemplatePreviewFlowView(Context context, final int index, final int categoryId) {
        super(context, null);

        mCurrentIndex = index;
        mCategoryId = categoryId;

        init();
    }

    @Override
    public void setUp(Bundle bundle, IFullScreenAction action) {

    }

    public NGTemplatePreviewFlowView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NGTemplatePreviewFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NGTemplatePreviewFlowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.ng_template_flow_view, this, true);
        mIvBack = findViewById(R.id.iv_close);
        // Closing goes back on the shared view stack.
        mIvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewStackManager.getInstance().goBack();
            }
        });

        initViewPager();
    }

    /**
     * Takes the template list and the action given to each page. A null or empty list is stored
     * but not passed to the adapter, and the pager moves to the starting index only when there is
     * data.
     */
    public void setData(List<TemplateDTO> data, IFullScreenAction callBack) {
        this.mDataList = data;
        mCallBackAction = callBack;
        if (mDataList != null && !mDataList.isEmpty()) {
            mTemplatePreviewPagerAdapter.refreshAdapterData(mDataList, mCallBackAction);
            mViewPager.setCurrentItem(mCurrentIndex);
        }
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.vp_videos);
        mViewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // Keeps one page on each side alive; pages further away are destroyed, and lookups for
        // them return null.
        mViewPager.setOffscreenPageLimit(1);
        mTemplatePreviewPagerAdapter = new NGTemplatePreviewPagerAdapter(getContext(), mCurrentIndex, mCategoryId);
        mAcLogList.add(mCurrentIndex);
        mViewPager.setAdapter(mTemplatePreviewPagerAdapter);
        mViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // The previous index is read from mCurrentIndex before it is overwritten.
                mPreIndex = mCurrentIndex;
                mCurrentIndex = position;
                L.d("NGTemplatePreviewFlowView onPageSelected current " +  mCurrentIndex + " pre " + mPreIndex);

                final NGTemplatePreviewView preView = getPreviewViewByIndex(mPreIndex);
                if (preView != null) {
                    // Pauses the page being left; it may already be destroyed, hence the null
                    // check.
                    preView.onPause();
                }

                final NGTemplatePreviewView currentView = getPreviewViewByIndex(mCurrentIndex);
                if (currentView != null) {
                    // Each position is logged at most once per view, however often the user
                    // returns to it.
                    if (!mAcLogList.contains(position)) {
                        currentView.addAcLog();
                        mAcLogList.add(position);
                    }
                    currentView.onStart();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPagePositionChanged(int currentPosition, int dataCount, boolean userScrolling) {
                L.d("NGTemplatePreviewFlowView onPagePositionChanged " + currentPosition + " scrolling " + userScrolling);
                // Asks for more when the shown position is within two of the end. Example: with 10
                // items, position 8 gives 8 + 2 >= 10 and triggers a request, while position 7
                // does not. It can fire again on each position change until the count grows or
                // setNoMoreData(true) is called.
                if (currentPosition + 2 >= mTemplatePreviewPagerAdapter.getCount()
                        && !mNoMoreData) {
                    //加载更多
                    if (mOnLoadMoreDataListener != null) {
                        mOnLoadMoreDataListener.onLoadMoreData();
                    }
                }
            }
        });
    }

    /**
     * Finds the live page for an index through the template id that the adapter uses as its tag.
     * Returns null when there is no data or no kept page carries that tag.
     */
    private NGTemplatePreviewView getPreviewViewByIndex(final int index) {
        if (mTemplatePreviewPagerAdapter != null && (mDataList != null && !mDataList.isEmpty())) {
            final String tag = mTemplatePreviewPagerAdapter.getFragmentTag(index);
            final NGTemplatePreviewView ngTemplatePreviewView = mTemplatePreviewPagerAdapter.getPreviewViewByTag(tag);
            if (ngTemplatePreviewView != null) {
                return ngTemplatePreviewView;
            }
        }
        return null;
    }


    @Override
    public void onDestroy() {
        // Destroys every page the adapter still holds.
        mTemplatePreviewPagerAdapter.releaseAllPlayer();
    }

    /**
     * Resume, pause and stop reach only the page at mCurrentIndex; other live pages are not told.
     */
    public void onResume() {
        final NGTemplatePreviewView currentView = getPreviewViewByIndex(mCurrentIndex);
        if (currentView != null) {
            currentView.onResume();
        }
    }

    public void onPause() {
        final NGTemplatePreviewView currentView = getPreviewViewByIndex(mCurrentIndex);
        if (currentView != null) {
            currentView.onPause();
        }
    }

    public void onStop() {
        final NGTemplatePreviewView currentView = getPreviewViewByIndex(mCurrentIndex);
        if (currentView != null) {
            currentView.onStop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press.
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setNoMoreData(final boolean noMoreData) {
        mNoMoreData = noMoreData;
    }

    public void setOnLoadMoreDataListener(OnLoadMoreDataListener listener){
        this.mOnLoadMoreDataListener = listener;
    }

    public interface OnLoadMoreDataListener{

        void onLoadMoreData();
    }
}
