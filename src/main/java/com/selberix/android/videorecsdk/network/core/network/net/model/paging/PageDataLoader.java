/*
 * Abstract base for paged loaders: it holds a PageIndexPaging, built with or without TaskParams,
 * and leaves prePage, refresh and nextPage to subclasses, which read paging state through
 * getPageIndexPaging.
 */
package com.selberix.android.videorecsdk.network.core.network.net.model.paging;

/**
 *
 * 分页数据加载器
 *
 */
public abstract class PageDataLoader<T, E> implements IPagingCallBack<T, E> {

    private PageIndexPaging mPage;

    public PageDataLoader(TaskParams aTaskParams) {
        mPage = new PageIndexPaging(aTaskParams);
    }

    public PageDataLoader() {
        mPage = new PageIndexPaging();
    }

    public PageIndexPaging getPageIndexPaging() {
        if (mPage == null) {
            mPage = new PageIndexPaging();
        }
        return mPage;
    }

}
