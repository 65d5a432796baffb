/*
 * Page-number paging that tracks the last PageInfo from the server. Callers pass each new PageInfo
 * to setPageInfo, then read nextPageIndex and hasNext to pick the next request, and call resetPage
 * to start over.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 *
 * 索引分页
 *
 */
public class PageIndexPaging implements IPaging<Integer>{

    public static final int FETCH_PAGE_SIZE = 10;

    private TaskParams mTaskParams;

    private PageInfo mPageInfo = new PageInfo();

    private boolean mIsLoadMorePage = false;

    public PageIndexPaging(TaskParams aTaskParams) {
        mTaskParams = aTaskParams;
    }

    public PageIndexPaging() {}

    public PageInfo getPageInfo() {
        return mPageInfo;
    }

    public int getPageIndex() {
        return mPageInfo != null ?
                mPageInfo.currPage : -1;
    }

    public boolean isFirstPage() {
        if (mPageInfo != null
                && mPageInfo.currPage == PageInfo.FIRST_PAGE) {
            return true;
        }
            return false;
    }

    public TaskParams setupTaskPageParams(int aCurrentPage, int aPageSize) {
        return mTaskParams.appendParamsPage(
                TaskParams.identity().apply(aCurrentPage, aPageSize));
    }

    public boolean hasNext() {
        return PageInfo.hasNext(mPageInfo);
    }

    /**
     *
     * @return  返回下一页页码
     */
    @Override
    public Integer nextPageIndex() {
        // Starts at FIRST_PAGE: a fresh PageInfo has nextPage 0, so this gives 1; after a reply
        // with nextPage 3 it gives 3.
        return mPageInfo == null ? PageInfo.FIRST_PAGE:
                mPageInfo.nextPage != 0 ? mPageInfo.nextPage : PageInfo.FIRST_PAGE;
    }

    @Override
    public Integer firstPageIndex() {
        return PageInfo.FIRST_PAGE;
    }

    public PageInfo resetPage() {
        mPageInfo = new PageInfo();
        return mPageInfo;
    }

    public boolean isLoadMorePage() {
        return mIsLoadMorePage;
    }

    public void setPageInfo(PageInfo aPageInfo) {
        // True only when moving forward past page one: from currPage 2 to 3 gives true, while a
        // refresh back to 1 gives false. Passing null sets mPageInfo to null, after which
        // getPageIndex is -1 and hasNext is false.
        mIsLoadMorePage = aPageInfo != null
                && mPageInfo != null
                && aPageInfo.currPage > PageInfo.FIRST_PAGE
                && aPageInfo.currPage > mPageInfo.currPage;

        mPageInfo = aPageInfo;
    }
}
